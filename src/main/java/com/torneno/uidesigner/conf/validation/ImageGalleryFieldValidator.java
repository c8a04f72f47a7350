/*
 * Validates an image gallery field record and, outside grids, fills in its defaults. validate
 * checks the label position, then the size name, then hands the images to an anonymous
 * ImagesValidator whose hooks report gallery error codes with the field label and the 1-based
 * image position, and finally writes a default size and empty alt texts into the record.
 * validateInGrid instead checks a gallery used as a grid column cell: its size against the grid
 * rules, one size per column across rows (kept in the caller's map), and at most one image.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.ImageSize;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.Sizes;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.google.common.base.Strings;

import java.util.HashMap;

import javax.inject.Inject;

public class ImageGalleryFieldValidator extends Validator {
  @Inject OpaqueIdMakerDriver opaqueIdMakerDriver;
  
  /**
   * Only the label-position validator comes through the constructor; opaqueIdMakerDriver is
   * field-injected and is passed on to ImagesValidator, so it must be set before a gallery holding
   * document images is validated.
   */
  public ImageGalleryFieldValidator(HasLabelPositionValidator hasLabelPositionValidator) {
    hasLabelPosition = hasLabelPositionValidator;
  }
  
  @Override
  public Record validate(final Record val, AppianScriptContext ctx) {
    final String label = (String) val.get("label");
    
    validateLabelPosition(val);
    Value<Record[]> images = val.getValue("images");
    String size = (String) val.get("size");

    validateSize(size, label);
    // An empty size is checked as STANDARD, so the thumbnail-with-link check only applies when
    // THUMBNAIL is given explicitly.
    validateImages(images, Strings.isNullOrEmpty(size) ? ImageSize.STANDARD.name() : size, label);
    // Defaults are written only after the checks above: an empty size becomes Sizes.DEFAULT and a
    // null altText becomes an empty string.
    setDefaults(val);

    return val;
  }
  
  /**
   * columnImageSizes is shared across the calls for one grid: keyed by the 0-based column index,
   * it keeps the first size seen in each column. Unlike validate, nothing is written back to the
   * record here.
   */
  public void validateInGrid(Record column, HashMap columnImageSizes, int rowOneBased, int columnZeroBased, String gridLabel) {
    final String label = (String) column.get("label");
    final Variant[] images = (Variant[]) column.get("images");
    String size =(String) column.get("size");
    
    validateSizeInGrid(size, label);
    validateColumnsInGrid(column, columnImageSizes, rowOneBased, columnZeroBased, size, gridLabel, label);
    validateImagesInGrid(images, label);
  }
  
  public static boolean isThumbnailInGrid(Record imageGalleryColumn) {
    Object sizeRaw = imageGalleryColumn.get("size");
    return ImageSize.THUMBNAIL.name().equals(sizeRaw) || ImageSize.DEFAULT.name().equals(sizeRaw);
  }
  
  private HasLabelPositionValidator hasLabelPosition;
  private void validateLabelPosition(Record gallery) {
    hasLabelPosition.validate(gallery, LabelPositions.IMAGE_GALLERY_FIELD);
  }
  
  /**
   * Hooks receive the 0-based index and report it plus one, so the third image fails as position
   * 3. failImagesNull does nothing here, so a gallery without images passes.
   */
  private void validateImages(Value<Record[]> images, String size, final String label) {
    new ImagesValidator(opaqueIdMakerDriver) {

      @Override void failImagesNull() { }

      @Override void maybeFailContainsNullImage(int i) {
        Validators.fail(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_NULL, label, i + 1);
      }

      @Override void failContainsInvalidImageType(int i) {
        Validators.fail(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_TYPE, label, i+1);
      }

      @Override void failNullSafeImageSource(int i) {
        Validators.fail(ErrorCode.SAIL_VALIDATION_SAFE_IMAGE_URI_NULL, label, i+1);
      }

      @Override void failNullDocumentImageDocument(int i) {
        Validators.fail(ErrorCode.SAIL_VALIDATION_DOCUMENT_IMAGE_DOCUMENT_NULL, label, i+1);
      }

      @Override void failListType(int i, String linkType) {
        Validators.fail(ErrorCode.TYPE_VALIDATION_IMAGE_LINK_IS_NONEMPTY_LIST, (i+1), label, linkType);
      }

      @Override void failInvalidLinkType(int i, String linkType) {
        Validators.fail(ErrorCode.TYPE_VALIDATION_INVALID_IMAGE_LINK_TYPE, i+1, label, linkType);
      }
      
      @Override void failThumbnailWithLink(final int i) {
        Validators.fail(ErrorCode.IMAGE_FIELD_THUMBNAIL_LINK, (i+1), label);
      }

      @Override 
      void failDocumentDownloadLinkDocumentNull(final int i) {
        Validators.fail(ErrorCode.IMAGE_FIELD_DOCUMENT_LINK_DOCUMENT_NULL, (i+1), label);
      }

      @Override
      void failProcessTaskLinkTaskNull(final int i) {
        Validators.fail(ErrorCode.IMAGE_FIELD_TASK_LINK_TASK_NULL, (i+1), label);
      }

      @Override
      void failSafeLinkUriNull(final int i) {
        Validators.fail(ErrorCode.IMAGE_FIELD_SAFE_LINK_URI_NULL, (i+1), label);
      }
    }.validateImages(images, size);
  }
  
  /**
   * A gallery in a grid cell may hold zero or one image; two or more are reported with the actual
   * count.
   */
  private void validateImagesInGrid(Variant[] images, String label) {
    if (images != null && images.length > 1) {
      Validators.fail(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_COUNT, label, images.length);
    }
  }
  
  /**
   * Accepts any ImageSize name except DEFAULT, compared case-sensitively: "THUMBNAIL" passes,
   * while "DEFAULT" or "thumbnail" throws. Null or empty passes because setDefaults fills the size
   * in afterwards.
   */
  private static void validateSize(String size, String label) {    
    boolean isValid = false;
    if (!Strings.isNullOrEmpty(size)) {  
      for (ImageSize imageSize : ImageSize.values()) {
        if (!ImageSize.DEFAULT.equals(imageSize) && size.equals(imageSize.name())) {
          isValid = true;
          break;
        }
      }
    } else {
      //if not provided, then assume it will be set to default value
      isValid = true;
    }
    
    if (!isValid) {
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_SIZE, label);
    }
  }
  
  
  /**
   * Unlike validateSize, DEFAULT is accepted here; a size equal to STANDARD's value() is rejected
   * before the name loop, and the error carries the offending size.
   */
  private void validateSizeInGrid(String size, String label) {
    boolean isValid = false;
    if (Strings.isNullOrEmpty(size)) {
      //if not provided, then assume it will be set to default value
      isValid = true;
    } else {
      if (size.equals(ImageSize.STANDARD.value())) {
        isValid = false;
      } else {
        for (ImageSize imageSize : ImageSize.values()) {
          if (imageSize.name().equals(size)) {
            isValid = true;
            break;
          }
        }  
      }
   }
    
    
    
    if (!isValid) {
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_SIZE_IN_GRID, label, size);
    }
  }
  
  private void validateColumnsInGrid(Record column, HashMap columnImageSizes, int rowOneBased, int columnZeroBased, String size, String gridLabel, String columnLabel) {
    //When DEFAULT is provided is must be interpreted as THUMBNAIL
    size = Strings.isNullOrEmpty(size) || size.equals(ImageSize.DEFAULT.name()) ? ImageSize.THUMBNAIL.name() : size;
    // Because of the normalization above, null, empty and DEFAULT all count as THUMBNAIL, so a
    // first row without a size and a second row with THUMBNAIL agree. Later rows with a different
    // size fail, reporting the stored size, the row and the new size.
    if (columnImageSizes.get(columnZeroBased) == null){
      columnImageSizes.put(columnZeroBased, size);
    } else if (!size.equals(columnImageSizes.get(columnZeroBased))) {
      Validators.fail(ErrorCode.SAIL_VALIDATION_IMAGE_GALLERY_MULTIPLE_SIZES_IN_GRID, gridLabel, columnZeroBased + 1, columnImageSizes.get(columnZeroBased), rowOneBased, size);
    }
    
  }
  
  private static void setDefaults(Record val) {
    String size = (String)val.get("size");
    if (Strings.isNullOrEmpty(size)) {
      int sizeIndex = val.getIndex("size");
      val.setValueAtIndex(null, Type.STRING.valueOf(Sizes.DEFAULT.toString()), sizeIndex);
    }
    Variant[] vs = (Variant[])val.get("images");
    if (vs != null) {
      setDefaultAltText(vs);
    }
  }

  /**
   * Only a null altText is replaced; an existing value, even an empty one, is kept.
   */
  private static void setDefaultAltText(Variant[] images) {
    for (Variant image : images) {
      Record record = (Record) image.getValue();
      if (record.getValue("altText").isNull()) {
        int altTextIndex = record.getIndex("altText");
        record.setValueAtIndex(null, Type.STRING.valueOf(""), altTextIndex);
      }
    }
  }
}
