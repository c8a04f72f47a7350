/*
 * Checks only the label position of a time field against the time field default; the method then
 * returns null rather than the record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.TimeField;

import javax.inject.Inject;

/**
 *         <ul>
 *         <li>Validates the label position value</li>
 *         </ul>
 *
 */
public class TimeFieldValidator extends Validator {

  @Inject HasLabelPositionValidator hasLabelPosition;

  public Record validate(Record timeField, AppianScriptContext asctx) {
    validateLabelPosition(timeField);
    return null;
  }

  /**
   * Validates the label position value
   */
  private void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, LabelPositions.TIME_FIELD);
  }

  /**
   * The name comes from the TimeField type's simple class name.
   */
  @Override public String toString() { return TimeField.class.getSimpleName(); }

}
