/*
 * Shared checks for selection fields whose value holds 1-based positions into a choices array.
 * Subclasses supply the default label position and the error codes. validateIndex and
 * validateNullIndex raise ExpressionRuntimeException with those codes, and the static helpers read
 * the label and the choices from the field record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPosition;

import java.util.Arrays;

abstract class AbstractIndexSelectionFieldValidator extends Validator {
  private final HasLabelPositionValidator hasLabelPosition;
  
  AbstractIndexSelectionFieldValidator(HasLabelPositionValidator hasLabelPosition) {
    this.hasLabelPosition = hasLabelPosition;
  }
  
  final void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, defaultLabelPosition());
  }

  abstract LabelPosition defaultLabelPosition();

  /**
   * Indexes are 1-based: with length 3, values 1 to 3 pass while 0 or 4 fail, with label, index
   * and length as the error arguments.
   */
  final void validateIndex(String label, int length, int i) {
    if (i < 1 || i > length)
      throw new ExpressionRuntimeException(getErrorCodeForValueIndexIsInvalid(),
        new Object[] {label, i, length});
  }

  final void validateNullIndex(Integer index, String label) {
    if (Type.INTEGER.isNull(index))
      throw new ExpressionRuntimeException(getErrorCodeForValueContainsNull(),
        new Object[] {label});
  }

  final static String getLabel(Record input) {
    return Validators.label(input);
  }

  /**
   * Returns null when the record has no choices, otherwise a String[] copy; Arrays.copyOf throws
   * ArrayStoreException if an element is not a String.
   */
  static String[] getChoices(Record input) {
    Object[] array = input.get("choices");
    return null == array ? null : Arrays.copyOf(array, array.length, String[].class);
  }

  /**
   * An absent choices array counts as zero, so any index checked against this count then fails
   * validateIndex.
   */
  static int getChoicesCount(Record input) {
    Object[] array = input.get("choices");
    return null == array ? 0 : array.length;
  }

  abstract ErrorCode getErrorCodeForValueIndexIsInvalid();

  abstract ErrorCode getErrorCodeForValueContainsNull();

  public abstract String toString();
}
