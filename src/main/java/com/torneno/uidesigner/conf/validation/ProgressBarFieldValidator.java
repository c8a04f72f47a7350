/*
 * Checks a progress bar field record: its label position against the progress bar default, then
 * that percentage is present and within 0 to 100 inclusive. The label is read first so it can name
 * the field in the percentage error.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

/**
 *         <ul>
 *         <li>Validates the label position value</li>
 *         <li>Ensures that percentage is between 0 and 100</li>
 *         </ul>
 *
 */
public class ProgressBarFieldValidator extends Validator {

  @Inject
  HasLabelPositionValidator hasLabelPosition;

  public Record validate(Record r, AppianScriptContext asctx) {

    String label = (String) r.get("label");
    validateAndDefaultLabelPosition(r);

    Value percentage = r.getValue("percentage");
    validatePercentage(percentage, label);

    return r;
  }

  /**
   * Validates the label position value
   */
  private void validateAndDefaultLabelPosition(Record has) {
    hasLabelPosition.validate(has,LabelPositions.PROGRESS_BAR_FIELD);
  }

  /**
   * Ensures that percentage is between 0 and 100
   */
  private void validatePercentage(Value<Integer> percentage, String labelValue) {
    // A null percentage is rejected too; for example 0 and 100 pass, 101 or -1 throw, and null
    // throws with the text "null" in place of a number.
    if (percentage.isNull() || percentage.getValue() > 100 || percentage.getValue() < 0) {
      Object percentageValue = percentage.isNull() ? "null" : percentage.getValue();
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_PERCENTAGE_INVALID, labelValue, percentageValue);
    }
  }

  @Override public String toString() { return "ProgressBarField"; }
}
