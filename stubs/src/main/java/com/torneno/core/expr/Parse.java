// Stand-in for the expression runtime's parsed expression: it keeps the text and does not evaluate it.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.UncheckedScriptException;
import com.torneno.core.expr.portable.Value;

public class Parse {

  private final String expression;

  Parse(String expression) {
    this.expression = expression;
  }

  public String getExpression() {
    return expression;
  }

  /** The stand-in has no expression language: evaluating fails. */
  public Value<Object> eval(AppianScriptContext context) {
    throw new UncheckedScriptException("Expressions are not evaluated by the stand-in: " + expression);
  }
}
