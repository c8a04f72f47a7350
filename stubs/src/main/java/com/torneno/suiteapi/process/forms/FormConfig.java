// Replacement for the platform's form of a node: a legacy dynamic form (type 0) or a SAIL form (type 3).
package com.torneno.suiteapi.process.forms;

public class FormConfig {

  public static final int DYNAMIC_FORM = 0;
  public static final int SAIL_FORM = 3;

  private final int type;
  private final UiExpressionForm uiExpressionForm;
  private final DynamicForm dynamicForm;

  public FormConfig(int type, UiExpressionForm uiExpressionForm, DynamicForm dynamicForm) {
    this.type = type;
    this.uiExpressionForm = uiExpressionForm;
    this.dynamicForm = dynamicForm;
  }

  public static FormConfig sail(String expression) {
    return new FormConfig(SAIL_FORM, new UiExpressionForm(expression), null);
  }

  public static FormConfig dynamic(FormElement... elements) {
    return new FormConfig(DYNAMIC_FORM, null, new DynamicForm(elements));
  }

  public int getType() {
    return type;
  }

  public UiExpressionForm getUiExpressionForm() {
    return uiExpressionForm;
  }

  public DynamicForm getDynamicForm() {
    return dynamicForm;
  }
}
