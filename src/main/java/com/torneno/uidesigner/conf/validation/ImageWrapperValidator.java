/*
 * Validates a wrapper around a single image. A missing or null image makes validate return null;
 * otherwise the record is returned, and if the image is a DocumentImage, the driver first makes
 * and saves an opaque id for it.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.DocumentImage;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

public class ImageWrapperValidator extends Validator {
  private final OpaqueIdMakerDriver opaqueIdMakerDriver;
  
  public ImageWrapperValidator(OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }
  
  @Override
  public Record validate(Record val, AppianScriptContext ctx) {
    Value<Variant> image = val.getValue("image");
    if (image != null && !image.isNull()) {
      Variant imageVariant = image.getValue();
      Record imageRecord = (Record) imageVariant.getValue();
      if (Validators.isTypeOf(imageRecord, DocumentImage.QNAME)) {
        opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(imageRecord);
      }
    } else {
      return null;
    }
    return val;
  }
}
