// Replacement for the platform's exception for an object in the wrong state.
package com.torneno.suiteapi.common.exceptions;

public class InvalidStateException extends AppianException {

  public InvalidStateException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
