// Replacement for the platform's unchecked expression error: an error code and its arguments.
package com.torneno.process.expression;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Arrays;

public class ExpressionRuntimeException extends RuntimeException {

  private final ErrorCode errorCode;
  private final Object[] args;

  public ExpressionRuntimeException(ScriptException cause) {
    super(cause.getMessage(), cause);
    this.errorCode = null;
    this.args = new Object[0];
  }

  public ExpressionRuntimeException(ErrorCode errorCode, Object... args) {
    super(errorCode + " " + Arrays.toString(args));
    this.errorCode = errorCode;
    this.args = args;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public Object[] getArgs() {
    return args;
  }
}
