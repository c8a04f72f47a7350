/*
 * Turns a record's document id into an opaque id and stores it in the record's attributes. Each
 * public entry point builds an OpaqueIdMakerDriverTemplate that supplies three things: the
 * id-making step, the error code for failures and the attribute key. makeAndSaveIdOpaque then
 * calls makeOpaqueId and turns checked failures into a runtime exception. Finally it puts a blank
 * attributes record on the record whose any-attribute dictionary maps that key to the new id.
 * Download links are versioned with the current-version constant, while images go through
 * OpaqueIdMakerDriverTemplateImpl, which can use caller-known latest versions.
 */
package com.torneno.uidesigner.conf.validation.opaqueid;

import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.services.Session;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;
import com.google.common.base.Preconditions;

import java.util.Map;

import javax.inject.Inject;

/**
 * Creates opaque ids for document download links and document images and
 * saves them in the record's attributes.
 */
public final class OpaqueIdMakerDriver {
  
  /**
   * Field-injected, so instances must come from the injector; both the download-link template and
   * the image template use it.
   */
  @Inject private OpaqueUrlBuilder opaqueUrlBuilder;
  
  /**
   * Passed to the image template, which uses it to look up the content service when a version must
   * be fetched.
   */
  @Inject public ServiceContextProvider scp;
  
  //--------------------------------------------------
  // User Files
  //--------------------------------------------------

  public void makeAndSaveDocumentDownloadLinkOpaqueId(final Record link) {
    OpaqueIdMakerDriverTemplate driverTemplate = new OpaqueIdMakerDriverTemplate() {
      @Override
      public String makeOpaqueId() throws Exception {
        // The version argument is always ContentConstants.VERSION_CURRENT, taken from
        // getCurrentVersion.
        Long id = documentId(link);
        return opaqueUrlBuilder.makeContentIdOpaque(id, getCurrentVersion(id));
      }
      
      @Override
      public ErrorCode operationFailure() {
        return ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_CONTENT_ID;
      }

      @Override
      public OpaqueIdAttribute saveAttributeId() {
        return OpaqueIdAttribute.DOCUMENT_DOWNLOAD_LINK;
      }
    };
    
    makeAndSaveIdOpaque(link, driverTemplate);
  }

  public String makeAndSaveDocumentImageOpaqueId(final Record image) {
    // With no version map, the image template falls back to its caches and then to the content
    // service.
    return makeAndSaveDocumentImageOpaqueId(image, null);
  }

  /**
   * latestVersions maps document id to latest version id; ids found there skip all version
   * lookups, and ids absent from it are looked up.
   */
  public String makeAndSaveDocumentImageOpaqueId(final Record image, final Map<Long, Integer> latestVersions) {
    OpaqueIdMakerDriverTemplate driverTemplate = new OpaqueIdMakerDriverTemplateImpl(scp, opaqueUrlBuilder, image, latestVersions);
    return makeAndSaveIdOpaque(image, driverTemplate);
  }

  public static Long documentId(final Record hasDocument) {
    // Accepts any Number in the "document" field and widens it, e.g. an Integer 42 becomes 42L; a
    // non-numeric value fails with ClassCastException.
    return ((Number) hasDocument.getValue("document").getValue()).longValue();
  }
  
  public static String makeAndSaveIdOpaque(Record record, OpaqueIdMakerDriverTemplate driverTemplate) throws AppianRuntimeException {
    Preconditions.checkNotNull(record, "record");
    Preconditions.checkNotNull(driverTemplate, "template");
    
    // The id is made before the record is touched, so a failure here leaves the record unchanged.
    String opaqueId = makeIdOpaqueAndWrap(driverTemplate);
    
    saveOpaqueIdInAttributes(opaqueId, driverTemplate, record);
    
    return opaqueId;
  }

  /**
   * Catch order matters: runtime exceptions pass through as they are, the platform's checked
   * exception is wrapped without a new code, and only other checked exceptions get the template's
   * operationFailure code and message.
   */
  private static String makeIdOpaqueAndWrap(OpaqueIdMakerDriverTemplate driverTemplate) throws AppianRuntimeException {
    try {
      return driverTemplate.makeOpaqueId();
    } catch (RuntimeException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    } catch (Exception e) {
      throw new AppianRuntimeException(e, driverTemplate.operationFailure(), e.getMessage());
    }
  }
  
  private static void saveOpaqueIdInAttributes(String opaqueId, OpaqueIdMakerDriverTemplate driverTemplate, Record record) {
    // save the assigned opaque id
    final int attributesIndex = record.getIndex(ATTRIBUTES);
    final Type<Record> attributesRecordType = (Type<Record>) record.getType(attributesIndex);
    // The attributes field is replaced by a blank record of its declared type, so the opaque id
    // becomes the only entry of its any-attribute dictionary.
    final Record attributes = attributesRecordType.blankOf();
    final Value<Record> attributesRecordValue = attributesRecordType.valueOf(attributes);
    // The same default session is used for both writes.
    final Session session = DefaultSession.getDefaultSession();
    record.setValueAtIndex(session, attributesRecordValue, attributesIndex);
    final int anyAttributeIndex = attributes.getIndex(ANY_ATTRIBUTE);
    attributes.setValueAtIndex(session, Type.DICTIONARY.valueOf(dictionary(driverTemplate, opaqueId)), anyAttributeIndex);
  }
  
  /**
   * Field names resolved to indexes by name, first on the record and then on its attributes
   * record.
   */
  private static String ATTRIBUTES = "@attributes";
  private static String ANY_ATTRIBUTE = "@anyAttribute";
  
  private static Dictionary dictionary(OpaqueIdMakerDriverTemplate driverTemplate, String opaqueId) {
    // Builds a one-entry dictionary, e.g. for an image {"_opaqueId": opaqueId}.
    return new Dictionary(new String[] { driverTemplate.saveAttributeId().foreignAttributeName() }, new Value[] { Type.STRING.valueOf(opaqueId) });
  }

  /**
   * Returns the constant whatever the id; none of the declared exceptions is thrown here.
   */
  private Integer getCurrentVersion(Long id) throws InvalidContentException, PrivilegeException, InvalidVersionException, ServiceException {
    return ContentConstants.VERSION_CURRENT;
  }

}
