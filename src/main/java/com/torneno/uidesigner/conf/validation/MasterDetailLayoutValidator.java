/*
 * Rejects a master-detail layout record whose "master" or "detail" field is null, checking master
 * first, and otherwise returns the same record unchanged.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

public class MasterDetailLayoutValidator extends Validator {

  private static String MASTER_FIELD = "master";
  private static String DETAIL_FIELD = "detail";

  public Record validate(Record input, AppianScriptContext context) {
    // The error names the missing field, so a record missing both fields reports only "master".
    if (input.get(MASTER_FIELD) == null) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_MASTER_DETAIL_LAYOUT_NULL_FIELD, MASTER_FIELD);
    }
    if (input.get(DETAIL_FIELD) == null) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_MASTER_DETAIL_LAYOUT_NULL_FIELD, DETAIL_FIELD);
    }
    return input;
  }
}
