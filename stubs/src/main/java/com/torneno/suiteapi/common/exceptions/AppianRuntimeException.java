// Replacement for the platform's unchecked exception, carrying an error code and its arguments.
package com.torneno.suiteapi.common.exceptions;

import java.util.Arrays;

public class AppianRuntimeException extends RuntimeException {

  private final ErrorCode errorCode;
  private final Object[] args;

  public AppianRuntimeException(Throwable cause) {
    super(cause);
    this.errorCode = cause instanceof AppianException ? ((AppianException) cause).getErrorCode()
        : cause instanceof AppianRuntimeException ? ((AppianRuntimeException) cause).getErrorCode() : null;
    this.args = new Object[0];
  }

  public AppianRuntimeException(Throwable cause, ErrorCode errorCode, Object... args) {
    super(errorCode + " " + Arrays.toString(args), cause);
    this.errorCode = errorCode;
    this.args = args;
  }

  public AppianRuntimeException(ErrorCode errorCode, Object... args) {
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
