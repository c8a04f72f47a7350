// Replacement for the platform's exception for a process variable the model does not have.
package com.torneno.suiteapi.process.exceptions;

public class InvalidProcessVariableNameException extends RuntimeException {

  public InvalidProcessVariableNameException(String message) {
    super(message);
  }
}
