/*
 * Fills in an opaque id for the image document of a picker suggestion by passing the document
 * record to the opaque id driver, which saves the result on that document; the suggestion record
 * itself is returned as is.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.annotation.Validator;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

/**
 *         <ul>
 *         <li>Generates opaque id for image part of the suggestion</li>
 *         </ul>
 *
 */
public class PickerSuggestionValidator extends Validator {
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  public PickerSuggestionValidator(OpaqueIdMakerDriver opaqueIdMakerDriver) {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
  }

  public Record validate(Record pickerSuggestion, AppianScriptContext asctx) {
    Value<Record> docImage = pickerSuggestion.getValue("image");
    if (!docImage.isNull()) {
      // The image value holds a Variant that wraps the document Record, so the Record is unwrapped
      // in two steps before use.
      Variant variantDocument = (Variant) docImage.getValue();
      try {
        generateDocumentImageOpaqueIdAndSaveInAttributes((Record) variantDocument.getValue());

      } catch (Exception e) {
        // failures while generating the opaque id are ignored
      }
    }
    return pickerSuggestion;
  }

  private void generateDocumentImageOpaqueIdAndSaveInAttributes(Record document) {
    opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(document);
  }

  @Override
  public String toString() {
    return "PickerSuggestionValidator";
  }
}
