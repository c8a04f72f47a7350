/*
 * Checks how the opaque id driver builds and stores ids for document download links and document
 * images. Each test builds a record with the fixture's helpers, has a driver bean fill its
 * opaque-id field, then reads that field back as a list of parts, the third being the version
 * ("-1" for a download link). Two private helpers hold the repeated steps: one returns the version
 * an image id gets at the moment of the call, the other runs the static driver with a template
 * whose id maker throws and returns the wrapped exception.
 */
package com.torneno.uidesigner.conf.validation.opaqueid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.torneno.core.data.Record;
import com.torneno.record.ui.Base64OpaqueUrlBuilder;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.InMemoryContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.uidesigner.conf.validation.ValidationFixture;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

public class OpaqueIdMakerDriverTest extends ValidationFixture {

  /** The version an opaque id made now for an image of the document names. */
  private static String imageVersion(Integer doc) {
    Record image = rec("DocumentImage", "document", doc);
    bean(OpaqueIdMakerDriver.class).makeAndSaveDocumentImageOpaqueId(image);
    // Index 2 is the version, since the first test expects parts ("content", document id,
    // version).
    return opaque(image, "_opaqueId").get(2);
  }

  private static AppianRuntimeException failure(Exception cause) {
    // Returns the AppianRuntimeException the driver throws; any other exception reaches the caller
    // unchanged, and a run that throws nothing fails the test.
    try {
      OpaqueIdMakerDriver.makeAndSaveIdOpaque(rec("DocumentImage"), new OpaqueIdMakerDriverTemplate() {
        public OpaqueIdAttribute saveAttributeId() {
          return OpaqueIdAttribute.DOCUMENT_IMAGE;
        }

        public String makeOpaqueId() throws Exception {
          throw cause;
        }

        public ErrorCode operationFailure() {
          return ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_CONTENT_ID;
        }
      });
    } catch (AppianRuntimeException e) {
      return e;
    }
    throw new AssertionError("no failure");
  }

  @Test
  public void documentLinksAndImagesGetDecodableOpaqueIds() throws Exception {
    OpaqueIdMakerDriver driver = bean(OpaqueIdMakerDriver.class);
    Integer doc = document(null);
    // The added version makes the image id below carry version 2, while the download link still
    // carries -1.
    bean(InMemoryContentService.class).addVersion(doc.longValue());
    Record link = rec("DocumentDownloadLink", "document", doc);
    driver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
    assertEquals(asList("content", "" + doc, "-1"), opaque(link, "_documentDownloadLink"));
    Record image = rec("DocumentImage", "document", doc);
    String id = driver.makeAndSaveDocumentImageOpaqueId(image);
    assertEquals(asList("content", "" + doc, "2"), bean(Base64OpaqueUrlBuilder.class).decode(id));
    assertEquals(asList("content", "" + doc, "2"), opaque(image, "_opaqueId"));

    try {
      // Document -1 is expected to fail with the generic code, wrapping the content service's
      // InvalidContentException.
      driver.makeAndSaveDocumentImageOpaqueId(rec("DocumentImage", "document", -1));
      fail();
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.GENERIC_ERROR, e.getErrorCode());
      assertEquals(InvalidContentException.class, e.getCause().getClass());
    }
  }

  @Test
  public void systemImagesVersionsAreCachedButNotTheBrandingOnes() throws Exception {
    InMemoryContentService content = bean(InMemoryContentService.class);
    Integer system = document("SYSTEM_DEFAULT_AVATAR");
    Integer logo = document("SYSTEM_CUSTOM_BRANDING_LOGO_IMAGE");
    for (Integer doc : asList(system, logo)) {
      // Both documents report version 1 at first; a version is then added to each.
      assertEquals("1", imageVersion(doc));
      content.addVersion(doc.longValue());
    }
    // The avatar still reports 1 after its new version, so its version is expected to be cached;
    // the branding logo reports the new 2.
    assertEquals("1", imageVersion(system));
    assertEquals("2", imageVersion(logo));
    Record image = rec("DocumentImage", "document", logo);
    // A map from document id to version overrides the looked-up version, giving 5 instead of 2.
    bean(OpaqueIdMakerDriver.class).makeAndSaveDocumentImageOpaqueId(image, Collections.singletonMap(logo.longValue(), 5));
    assertEquals("5", opaque(image, "_opaqueId").get(2));
  }

  @Test
  public void failuresOtherThanUncheckedOnesCarryTheTemplatesErrorCode() {
    IllegalStateException unchecked = new IllegalStateException();
    try {
      // An unchecked exception from the template is expected to reach the caller as the same
      // instance, not wrapped.
      failure(unchecked);
      fail();
    } catch (IllegalStateException e) {
      assertSame(unchecked, e);
    }
    // A checked IOException is expected to be wrapped, with the template's error code and the
    // message "down" as the only argument.
    AppianRuntimeException e = failure(new IOException("down"));
    assertEquals(ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_CONTENT_ID, e.getErrorCode());
    assertArrayEquals(new Object[] { "down" }, e.getArgs());
  }
}
