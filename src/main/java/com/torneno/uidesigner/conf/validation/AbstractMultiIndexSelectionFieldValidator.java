/*
 * Adds multi-select checks to the index selection base: the record's value array of indices is
 * checked against the number of choices. Subclasses supply the error code for an empty value.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

abstract class AbstractMultiIndexSelectionFieldValidator extends
    AbstractIndexSelectionFieldValidator {
  
  AbstractMultiIndexSelectionFieldValidator(HasLabelPositionValidator hasLabelPosition) {
    super(hasLabelPosition);
  }

  final Record validateChoices(Record input) {
    final String label = getLabel(input);
    final int choicesCount = getChoicesCount(input);
    Integer[] indices = input.get("value");
    validateIndices(label, indices, choicesCount);
    return input;
  }

  final void validateIndices(String label, Integer[] indices, int length) {
    if (null == indices)
      return;
    // A null array passes, but an empty one fails with the label as its only argument.
    if (0 == indices.length)
      throw new ExpressionRuntimeException(getErrorCodeForEmptyValue(), new Object[] { label });
    int i = indices.length;
    // Scans from the last entry to the first, so when several entries are bad the one reported is
    // the highest-positioned.
    while (i-- > 0) {
      Integer index = indices[i];
      // The null check must come first, because validateIndex takes an int and would unbox a null
      // index into a NullPointerException.
      validateNullIndex(index, label);
      validateIndex(label, length, index);
    }
  }

  abstract ErrorCode getErrorCodeForEmptyValue();
}
