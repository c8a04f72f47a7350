// Replacement for the platform's exception for an operation the platform refuses.
package com.torneno.suiteapi.common.exceptions;

public class InvalidOperationException extends AppianException {

  public InvalidOperationException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
