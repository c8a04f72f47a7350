/*
 * Checks that a button widget's style, when set, names a ButtonWidgetStyles entry, and throws
 * ExpressionRuntimeException with the style text otherwise; validate returns null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.ButtonWidgetStyles;

public class ButtonWidgetValidator extends Validator {

  public Record validate(Record record, AppianScriptContext context) {
    validateStyle(record);
    return null;
  }
  
  private static void validateStyle(Record record) {
    Value value = value(record, "style");
    if (value.isNull())
      return;
    Object style = value.getValue();
    // The if guards only the try block, so a non-string style goes straight to the throw. A string
    // passes only when from returns non-null; an IllegalArgumentException from it is swallowed and
    // also ends in the throw.
    if (style instanceof String) 
      try {
        if (null != ButtonWidgetStyles.from((String) style))
          return;
      } catch (IllegalArgumentException e) {}
      throw new ExpressionRuntimeException(
        ErrorCode.TYPE_VALIDATION_BUTTON_WIDGET_INVALID_STYLE, new Object[] { style.toString() });
  }
  
  private static Value value(Record record, String property) {
    int index = record.getIndex("style");
    return record.getValueAtIndex(index);
  }

  public String toString() {
    return "ButtonWidget";
  }
}
