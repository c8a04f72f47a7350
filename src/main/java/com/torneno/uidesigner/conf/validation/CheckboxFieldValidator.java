/*
 * Validates a checkbox field record in three steps: the label position against the checkbox
 * default, the alignment against Align.DEFAULT, and the choices. The three error-code hooks supply
 * checkbox-specific codes for the inherited multi-index selection checks.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;

/**
 * A {@link com.torneno.type.annotation.Validator} for CheckboxField.
 */
public final class CheckboxFieldValidator extends AbstractMultiIndexSelectionFieldValidator {
  private final CanonicalHasAlignValidator hasAlign;

  public CheckboxFieldValidator(final HasLabelPositionValidator hasLabelPositionValidator,
      final CanonicalHasAlignValidator hasAlign) {
    super(hasLabelPositionValidator);
    this.hasAlign = hasAlign;
  }

  @Override
  public Record validate(final Record in, final AppianScriptContext asc) {
    // The steps run in a fixed order and the same record is returned, so any defaults the checks
    // write stay on the caller's record.
    validateLabelPosition(in);
    validateAlign(in);
    validateChoices(in);
    return in;
  }

  private void validateAlign(final Record in) {
    hasAlign.validate(in, Align.DEFAULT);
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.CHECKBOX_FIELD;
  }

  @Override
  ErrorCode getErrorCodeForValueIndexIsInvalid() {
    return ErrorCode.SAIL_VAL_CHECKBOX_VALUE_VALID_INDEX;
  }

  @Override
  ErrorCode getErrorCodeForValueContainsNull() {
    return ErrorCode.SAIL_VAL_CHECKBOX_VALUE_CONTAINS_NULL;
  }

  @Override
  ErrorCode getErrorCodeForEmptyValue() {
    return ErrorCode.SAIL_VAL_CHECKBOX_VALUE_EMPTY;
  }

  @Override
  public String toString() {
    // Returns a fixed name instead of the class name.
    return "CheckboxField";
  }

}
