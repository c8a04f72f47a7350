// Replacement for the platform's exception for an unknown content version.
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends AppianException {

  public InvalidVersionException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
