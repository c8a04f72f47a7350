/*
 * Checks a selectable item list field record: it must have at least one choice, and a non-null
 * value must be a 1-based index within the choices.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

/**
* <ul>
*   <li>Makes sure that 'value' field don't point to a non existent element of type 'item' - out of bound index.</li>
* </ul>
*
*/
public class SelectableItemListFieldValidator extends Validator {

  private static String CHOICES_FIELD = "choices";
  private static String VALUE_FIELD = "value";

  public Record validate(Record input, AppianScriptContext asctx) {

    Object[] choices = (Object[]) input.get(CHOICES_FIELD);
    if (choices == null || choices.length == 0) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_CHOICES);
    }
    Value<?> value = input.getValue(VALUE_FIELD);
    Integer iValue = ((Integer) value.getValue());
    // Indexes are 1-based: with three choices, values 1 to 3 pass while 0 or 4 throw; a null value
    // skips the range check.
    if (! value.isNull() && (iValue < 1 || iValue > choices.length)) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_VALUE);
    }

    return input;
  }

}
