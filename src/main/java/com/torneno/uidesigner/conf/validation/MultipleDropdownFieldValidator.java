/*
 * Validates a multiple dropdown field by checking its label position and then its choices through
 * the shared multi-index selection base. This class configures that base with the dropdown's
 * default label position and with the error codes for an invalid index, a null entry and an empty
 * value.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;

public final class MultipleDropdownFieldValidator extends AbstractMultiIndexSelectionFieldValidator {

  public MultipleDropdownFieldValidator(HasLabelPositionValidator hasLabelPosition) {
    super(hasLabelPosition);
  }

  /**
   * Returns the input record itself.
   */
  public Record validate(Record input, AppianScriptContext context) {
    validateLabelPosition(input);
    validateChoices(input);
    return input;
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.MULTIPLE_DROPDOWN_FIELD;
  }

  @Override
  ErrorCode getErrorCodeForValueIndexIsInvalid() {
    return ErrorCode.SAIL_VAL_MULTI_DROPDOWN_VALUE_VALID_INDEX;
  }

  @Override
  ErrorCode getErrorCodeForValueContainsNull() {
    return ErrorCode.SAIL_VAL_MULTI_DROPDOWN_VALUE_CONTAINS_NULL;
  }

  @Override
  ErrorCode getErrorCodeForEmptyValue() {
    return ErrorCode.SAIL_VAL_MULTI_DROPDOWN_VALUE_EMPTY;
  }

  @Override
  public String toString() {
    return "MultipleDropdownField";
  }
}
