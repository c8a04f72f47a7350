package com.torneno.uidesigner.conf.validation;

import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Value;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

/**
 * Encapsulates link validation logic shared by types that hold an array of
 * links. There is also some common generation logic for document download
 * opaque IDs.
 * <p>
 * The main entry point for this class is the {@link #validateLinks(Record)}
 * method, which accesses the specific property of the passed-in object's type
 * from which the links array is retrieved. Note that if the links array is
 * null, this is a NOOP.
 */
abstract class LinksValidatorTemplate {

  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  LinksValidatorTemplate(OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }

  // ExpressionRuntimeException thrown
  final void validateLinks(Record container) {
    // The container property named by linksPropertyName holds the links array. A null array means
    // there is nothing to check.
    Value links = Validators.value(container, linksPropertyName());
    Object[] array = (Object[])links.getValue();
    if (array != null) {
      int i = 0;
      // The counter i counts every element, so the index reported in a failure is the element's
      // position in the array.
      for (Object one : array) {
        validateLink(one, i, container);
        i++;
      }
    }
  }

  /**
   * Names the property of the container that holds the links array.
   */
  abstract String linksPropertyName();

  // ExpressionRuntimeException thrown
  private void validateLink(Object link, int i, Record container) {
    // This dispatches on the runtime kind of the element. Any other kind is reported without an
    // item.
    if (null == link) {
      failLinkNull(container);
    } else if (link instanceof Variant) {
      validateLink((Variant)link, i, container);
    } else if (link instanceof Value) {
      validateLink((Value)link, i, container);
    } else if (link instanceof Record) {
      validateLink((Record)link, i, container);
    } else {
      failInvalidLinkType(/* linkItem */null, i, container);
    }
  }

  // ExpressionRuntimeException thrown
  private void validateLink(Value link, int i, Record container) {
    Object value = link.getValue();

    // An empty text link is represented by a link with an empty string
    // Set value to null so checking for null will catch empty text links
    if ("".equals(value)) {
      value = null;
    }
    validateLink((Record)value, i, container);
  }

  // ExpressionRuntimeException thrown
  private void validateLink(Record link, int i, Record container) {
    // A Java null and a record flagged null both count as a null link.
    if (isNull(link)) {
      failLinkNull(container);
    } else if (!Validators.isLinkKind(link)) {
      failInvalidLinkType(link, i, container);
    } else {
      maybeValidateDocumentDownloadLink(link, i, container);
    }
  }

  // ExpressionRuntimeException thrown
  private void maybeValidateDocumentDownloadLink(Record link, int i, Record container) {
    // The document check runs before the opaque id is generated. A failure that throws therefore
    // stops generation for a link with no document.
    if (Validators.isDocumentDownloadLink(link)) {
      Value document = Validators.value(link, "document");
      if (isNull(document)) {
        failDocumentDownloadLinkDocumentNull(i, container);
      }
      generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(link);
    }
  }

  // ExpressionRuntimeException thrown
  abstract void failLinkNull(Record container);

  // ExpressionRuntimeException thrown
  abstract <T extends HasType & Nullable> void failInvalidLinkType(T linkItem, int i, Record container);

  abstract void failDocumentDownloadLinkDocumentNull(int i, Record container); // ExpressionRuntimeException thrown

  private void generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(Record link) {
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
  }

  @Override
  public abstract String toString();

  /**
   * Treats a Java null and a value flagged null alike.
   */
  private static boolean isNull(Nullable nullable) {
    return null == nullable || nullable.isNull();
  }
}
