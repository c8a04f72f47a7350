// Replacement for the platform's SAIL form of a node: its expression.
package com.torneno.suiteapi.process.forms;

public class UiExpressionForm {

  private String expression;

  public UiExpressionForm(String expression) {
    this.expression = expression;
  }

  public String getExpression() {
    return expression;
  }
}
