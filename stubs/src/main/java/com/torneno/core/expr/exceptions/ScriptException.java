// Replacement for the platform's exception for an expression that cannot be parsed or evaluated.
package com.torneno.core.expr.exceptions;

public class ScriptException extends Exception {

  public ScriptException(String message) {
    super(message);
  }
}
