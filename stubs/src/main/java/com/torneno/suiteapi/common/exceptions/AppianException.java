// Replacement for the platform's checked exception, carrying an error code.
package com.torneno.suiteapi.common.exceptions;

public class AppianException extends Exception {

  private final ErrorCode errorCode;

  public AppianException(ErrorCode errorCode) {
    this(errorCode, String.valueOf(errorCode));
  }

  public AppianException(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
