// Replacement for the platform's legacy dynamic form of a node: its elements.
package com.torneno.suiteapi.process.forms;

public class DynamicForm {

  private FormElement[] elements;

  public DynamicForm(FormElement[] elements) {
    this.elements = elements;
  }

  public FormElement[] getElements() {
    return elements;
  }
}
