/*
 * Validates a text field record in a fixed order: label position against the text field default,
 * the refreshAfter check, UNFOCUS and STANDARD defaults for unset refreshAfter and keyboard, then
 * alignment against Align.DEFAULT. The defaults are written into the passed record, and validate
 * returns null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

/**
 * Validates Text fields
 *
 */
public class CanonicalTextFieldValidator extends Validator {

  /**
   * Both validators are marked for injection and are also set by the constructor.
   */
  @Inject
  HasLabelPositionValidator hasLabelPosition;
  @Inject
  CanonicalHasAlignValidator canHasAlign;

  public CanonicalTextFieldValidator(HasLabelPositionValidator hasLabelPosition,
      CanonicalHasAlignValidator canHasAlign) {
    this.hasLabelPosition = hasLabelPosition;
    this.canHasAlign = canHasAlign;
  }

  public Record validate(Record record, AppianScriptContext context) {
    validateLabelPosition(record);
    Validators.validateRefreshAfterProperty("TextField", record);
    Value refreshAfter = record.getValue("refreshAfter");
    // The default is written after the refreshAfter check, so that check sees a null value as
    // given.
    if(refreshAfter.isNull()){
      int refreshAfterIndex = record.getIndex("refreshAfter");
      record.setValueAtIndex(null,Type.STRING.valueOf("UNFOCUS"), refreshAfterIndex);
    }
    Value keyboard = record.getValue("keyboard");
    if(keyboard.isNull()){
      int keyboardIndex = record.getIndex("keyboard");
      record.setValueAtIndex(null, Type.STRING.valueOf("STANDARD"), keyboardIndex);
    }
    // Alignment is checked last, so a record that fails here has already had its defaults written.
    validateAlign(record);
    return null;
  }

  private void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, LabelPositions.TEXT_FIELD);
  }

  private void validateAlign(Record record) {
    canHasAlign.validate(record, Align.DEFAULT);
  }
}
