// Replacement for the platform's exception for an unknown user.
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends InvalidOperationException {

  public InvalidUserException(String message) {
    super(message);
  }
}
