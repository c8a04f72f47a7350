/*
 * Looks up the "columns" field by index and rejects the layout by throwing
 * ExpressionRuntimeException with the matching error code. It returns null instead of the checked
 * record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

import javax.inject.Inject;

/**
 * Validator for columnArrayLayout: the columns must be non-null and must not contain null entries.
 */
public class ColumnArrayLayoutValidator extends Validator {

  @Inject
  ChildExaminer examiner;

  @Override
  public Record validate(final Record in, final AppianScriptContext context) {
    final int columnsPos = in.getIndex("columns");
    final Value columnsValue = in.getValueAtIndex(columnsPos);
    // A null Value fails here, before the payload is cast.
    if (columnsValue.isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_COLUMN_ARRAY_LAYOUT_COLUMNS_NULL);
    }
    final Object[] columns = (Object[])columnsValue.getValue();
    // A non-null Value whose payload is null passes with no entries checked.
    if (columns != null) {
      for(Object col : columns) {
        if (col == null) {
          throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_COLUMN_ARRAY_LAYOUT_COLUMNS_CONTAINING_NULL);
        }
      }
    }
    // Signals success by returning null rather than the input record.
    return null;
  }
}
