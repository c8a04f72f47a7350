/*
 * Validates a masked text field record. It checks label position against the masked text default,
 * then the refreshAfter property. It then fills an unset refreshAfter with UNFOCUS and an unset
 * keyboard with STANDARD directly in the record. validate returns null, so the filled values are
 * seen only through the instance that was passed in.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

/**
 * Validates Masked Text fields
 *
 */
public class CanonicalMaskedTextFieldValidator extends Validator {

  /**
   * Marked for injection and also set by the constructor; either way it must be present before
   * validate runs.
   */
  @Inject
  HasLabelPositionValidator hasLabelPosition;

  public CanonicalMaskedTextFieldValidator(
      HasLabelPositionValidator hasLabelPosition) {
    this.hasLabelPosition = hasLabelPosition;
  }

  public Record validate(Record record, AppianScriptContext context) {
    validateLabelPosition(record);
    Validators.validateRefreshAfterProperty("MaskedTextField", record);

    Value refreshAfter = record.getValue("refreshAfter");
    // The default is written only after validateRefreshAfterProperty, so that check sees the value
    // as supplied, null included.
    if(refreshAfter.isNull()){
      int refreshAfterIndex = record.getIndex("refreshAfter");
      record.setValueAtIndex(null,Type.STRING.valueOf("UNFOCUS"), refreshAfterIndex);
    }
    
    Value keyboard = record.getValue("keyboard");
    if(keyboard.isNull()){
      int keyboardIndex = record.getIndex("keyboard");
      record.setValueAtIndex(null, Type.STRING.valueOf("STANDARD"), keyboardIndex);
    }

    return null;
  }

  private void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, LabelPositions.MASKED_TEXT_FIELD);
  }

  @Override
  public String toString() {
    return "MaskedTextField";
  }
}
