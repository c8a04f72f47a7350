// Replacement for the platform's exception for an unknown process model.
package com.torneno.suiteapi.common.exceptions;

public class InvalidProcessModelException extends AppianException {

  public InvalidProcessModelException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
