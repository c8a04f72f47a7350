// Replacement for the platform's element of a legacy dynamic form.
package com.torneno.suiteapi.process.forms;

public class FormElement {

  private String type;
  private String id;
  private String label;
  private String parameter;

  public FormElement(String type, String id, String label, String parameter) {
    this.type = type;
    this.id = id;
    this.label = label;
    this.parameter = parameter;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public String getParameter() {
    return parameter;
  }
}
