/*
 * Walks a list of image variants and checks each one, leaving the reporting of each failure to
 * subclass hooks so callers pick their own error codes and arguments. Per image it checks for
 * null, then the image kind, the SafeImage source, the DocumentImage document and finally the
 * link. For document images and document download links it also has the driver make and save an
 * opaque id on the record. Hooks get the 0-based index, and whether a hook throws decides whether
 * later checks still run for that image.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.cdt.DocumentImage;
import com.torneno.type.cdt.SafeImage;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import javax.xml.namespace.QName;

abstract class ImagesValidator {
  /**
   * Only the exact size string THUMBNAIL triggers the thumbnail-with-link check.
   */
  private static final String THUMBNAIL = "THUMBNAIL";
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  ImagesValidator(OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }

  /**
   * A null Value, or one holding null, goes to failImagesNull and no image is examined; an empty
   * array checks nothing.
   */
  final void validateImages(Value<Record[]> images, String size) {
    if (images == null || images.isNull()) {
      failImagesNull();
    } else {
      Variant[] vs = (Variant[]) images.getValue();
      for (int i = 0, l = vs.length; i < l; i++) {
        validateImage(vs[i], size, i);
      }
    }
  }

  abstract void failImagesNull();

  private void validateImage(Variant image, String size, int i) {
    // A null entry stops here after the hook, so none of the later steps see it.
    if (image.isNull()) {
      maybeFailContainsNullImage(i);
      return;
    }

    // These steps run in order even when a hook returns without throwing; for example, an image of
    // the wrong kind still has its link checked.
    failIfImagesContainsWrongType(image, i);
    maybeValidateSafeImage(image, i);
    maybeValidateDocumentImage(image, i);
    validateLinks(image, size, i);
  }

  abstract void maybeFailContainsNullImage(int i);

  private void failIfImagesContainsWrongType(Variant image, int i) {
    if (!Validators.isImageKind(image)) {
      failContainsInvalidImageType(i);
    }
  }

  abstract void failContainsInvalidImageType(int i);

  private void maybeValidateSafeImage(Variant image, int i) {
    if (isSafeImage(image)) {
      validateSafeImage(image, i);
    }
  }


  private static boolean isSafeImage(Variant image) {
    return isSameType(SafeImage.QNAME, image);
  }

  private void validateSafeImage(Variant image, int i) {
    Record r = record(image);
    Value uri = r.getValue("source");
    if (uri.isNull()) {
      failNullSafeImageSource(i);
    }
  }

  abstract void failNullSafeImageSource(int i);

  private void maybeValidateDocumentImage(Variant image, int i) {
    if (isDocumentImage(image)) {
      validateDocumentImage(image, i);
      // The document check runs first, so a throwing hook prevents the opaque id from being made
      // for a document image without a document.
      generateDocumentImageOpaqueIdAndSaveInAttributes((Record) image.getValue());
    }
  }

  private static boolean isDocumentImage(Variant image) {
    return isSameType(DocumentImage.QNAME, image);
  }

  private void validateDocumentImage(Variant image, int i) {
    Record r = record(image);
    Value document = r.getValue("document");
    if (document.isNull()) {
      failNullDocumentImageDocument(i);
    }
  }

  abstract void failNullDocumentImageDocument(int i);

  private void generateDocumentImageOpaqueIdAndSaveInAttributes(Record documentImageRecord) {
    opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(documentImageRecord);
  }

  /**
   * A link is examined only when its variant is non-null and its value is not an empty array. A
   * thumbnail image whose link is an empty list therefore passes.
   */
  private void validateLinks(Variant image, String size, int i) {
    Record rec = record(image);
    Value<Variant> linkValue = rec.getValue("link");
    Variant link = linkValue.getValue();
    if (!isNull(link)) {
      if (!isEmpty(link.getValue())) {
        failIfImageIsThumbnail(size, i);
        failIfImageContainsWrongLinkType(link, i);
        Record recordLink = record(link);
        maybeValidateDocumentDownloadLink(recordLink, i);
        maybeValidateProcessTaskLink(recordLink, i);
        maybeValidateSafeLink(recordLink, i);
      }
    }
  }

  abstract void failThumbnailWithLink(int i);
  private void failIfImageIsThumbnail(String size, int i) {
    if (THUMBNAIL.equals(size)) {
      failThumbnailWithLink(i);
    }
  }

  abstract void failListType(int i, String linkType);

  abstract void failInvalidLinkType(int i, String linkType);

  /**
   * A non-empty array is reported through failListType with the link's type local name, and the
   * kind check that follows runs regardless.
   */
  private void failIfImageContainsWrongLinkType(Variant link, int i) {
    if (isNonEmptyList(link.getValue())) {
      failListType(i, linkType(link));
    }

    if (!Validators.isNonCustomLinkKind(link)) {
      failInvalidLinkType(i, linkType(link));
    }
  }

  abstract void failDocumentDownloadLinkDocumentNull(int i);

  private void maybeValidateDocumentDownloadLink(Record link, int i) {
    if (Validators.isDocumentDownloadLink(link)) {
      Value document = Validators.value(link, "document");

      if (isNull(document)) {
        failDocumentDownloadLinkDocumentNull(i);
      }

      // As with document images, the opaque id is made after the null-document check and is
      // skipped only if that check throws.
      generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(link);
    }
  }

  private void generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(Record linkRecord ) {
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(linkRecord);
  }

  abstract void failProcessTaskLinkTaskNull(int i);

  private void maybeValidateProcessTaskLink(Record link, int i) {
    if ( Validators.isProcessTaskLink(link)) {
      Value task = Validators.value(link, "task");

      if (isNull(task)) {
        failProcessTaskLinkTaskNull(i);
      }
    }
  }

  abstract void failSafeLinkUriNull(int i);

  private void maybeValidateSafeLink(Record link, int i) {
    if ( Validators.isSafeLink(link)) {
      Value uri = Validators.value(link, "uri");

      if (isNull(uri)) {
        failSafeLinkUriNull(i);
      }
    }
  }

  /**
   * Covers both a missing Java reference and a value that is null in the data model.
   */
  private static boolean isNull(Nullable n) {
    return null == n || n.isNull();
  }

  /**
   * Only arrays can be empty here; any other value, including null, counts as present for
   * validateLinks.
   */
  private static boolean isEmpty(Object link) {
    if (link instanceof Object[]) {
      Object[] os = (Object[]) link;
      return os.length == 0;
    } else {
      return false;
    }
  }

  /**
   * Non-array values are never lists, so a single link record never takes the failListType path.
   */
  private static boolean isNonEmptyList(Object link) {
    if (link instanceof Object[]) {
      return ((Object[])link).length > 0;
    } else {
      return false;
    }
  }

  private static boolean isSameType(QName qname, Variant image) {
    QName imageQName = image.getType().getQName();
    return qname.equals(imageQName);
  }

  private static String linkType(Variant link) {
    return link.getType().getQName().getLocalPart();
  }

  private static Record record(Variant image) {
    return (Record) image.getValue();
  }

}
