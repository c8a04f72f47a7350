// Replacement for the platform's unchecked exception for an expression that cannot be evaluated.
package com.torneno.core.expr.exceptions;

public class UncheckedScriptException extends RuntimeException {

  public UncheckedScriptException(String message) {
    super(message);
  }
}
