// Replacement for the platform's exception for an unknown group.
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupException extends AppianException {

  public InvalidGroupException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
