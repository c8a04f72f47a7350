// Replacement for the platform's element of a legacy dynamic form.
package com.torneno.suiteapi.process.forms;

public class FormElement {

  private String type;
  private String id;
  private String label;
  private String parameter;

  public FormElement() {
  }

  public FormElement(String type, String id, String label, String parameter) {
    this.type = type;
    this.id = id;
    this.label = label;
    this.parameter = parameter;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getParameter() {
    return parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
  }
}
