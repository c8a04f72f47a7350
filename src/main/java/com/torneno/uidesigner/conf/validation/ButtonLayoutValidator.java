/*
 * Rejects a button layout whose primary or secondary button list contains a null entry, checking
 * the primary list first. Both lists go through one helper that reads the property by index and
 * throws ExpressionRuntimeException carrying the layout label. validate returns null rather than
 * the record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

public class ButtonLayoutValidator extends Validator {

  public Record validate(Record record, AppianScriptContext context) {
    // The label is read once and is the only error argument for both lists.
    String label = (String) record.get("label");
    validatePrimaryButtons(record, label);
    validateSecondaryButtons(record, label);
    return null;
  }
  
  private static void validatePrimaryButtons(Record record, String label) {
    validateButtons(record, "primaryButtons",
        ErrorCode.TYPE_VALIDATION_BUTTON_LAYOUT_PRIMARY_BUTTONS_CONTAINING_NULL,
        label);
  }

  private static void validateSecondaryButtons(Record record, String label) {
    validateButtons(record, "secondaryButtons",
        ErrorCode.TYPE_VALIDATION_BUTTON_LAYOUT_SECONDARY_BUTTONS_CONTAINING_NULL,
        label);
  }

  /**
   * A null-valued property or a null array passes; only a null element inside the array fails. For
   * example [b1, null] raises the given code, while an absent list is accepted.
   */
  private static void validateButtons(Record record, String propertyName,
      ErrorCode errorContainingNull, String label) {
    Value value = value(record, propertyName);
    if (false == value.isNull()) {
      Object[] buttons = (Object[]) value.getValue();
      if (null != buttons)
        for (Object button : buttons) {
          if (null == button)
            throw new ExpressionRuntimeException(
                errorContainingNull,
                new Object[] { label });
        }
    }
  }

  /**
   * Resolves the property name to its index in the record's type and returns the Value stored
   * there.
   */
  private static Value value(Record record, String propertyName) {
    int index = record.getIndex(propertyName);
    return record.getValueAtIndex(index);
  }

  public String toString() {
    return "ButtonLayout";
  }
}
