// Stand-in for the expression runtime's parser: it keeps the expression text.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;

public final class ParseFactory {

  private ParseFactory() {
  }

  public static Parse create(String expression) throws ScriptException {
    if (expression == null || expression.trim().isEmpty()) {
      throw new ScriptException("Empty expression");
    }
    return new Parse(expression);
  }
}
