/*
 * Checks the optional image of an application header layout. A null or null-valued image passes, a
 * value that is not an image kind fails, and a document image is then checked further with the
 * opaque-id driver. The input record itself is returned.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

public class ApplicationHeaderLayoutValidator extends Validator {
  private OpaqueIdMakerDriver opaqueIdMakerDriver;
  
  public ApplicationHeaderLayoutValidator(OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }
  
  public Record validate(Record input, AppianScriptContext context) {
    // The cast expects the image property to be stored as a Variant; any other stored class throws
    // ClassCastException here.
    Variant image = (Variant)input.get("image");
    validateImage(image, input);
    return input;
  }

  private void validateImage(Variant image, Record applicationHeaderLayout) {
    if (isNull(image))
      return;
    if (!Validators.isImageKind(image)) 
      failInvalidImageType(image, applicationHeaderLayout);
    Validators.maybeValidateDocumentImage(image, opaqueIdMakerDriver);
  }

  private void failInvalidImageType(Value image, Record applicationHeaderLayout) {
    // Casts the image's inner value to Record to get its type name, so the message lists the
    // allowed image kinds followed by the actual type.
    Validators.fail(ErrorCode.TYPE_VALIDATION_APPLICATION_HEADER_LAYOUT_INCLUDES_INVALID_TYPE,
        Validators.imageKindNames(), Validators.typeName((Record)image.getValue()));
  }

  private static boolean isNull(Nullable nullable) {
    return null == nullable || nullable.isNull();
  }

}
