// Replacement for the platform's details of a process model.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.forms.FormConfig;

public class ProcessModelDetails {

  private Long id;
  private String name;
  private FormConfig formConfig;

  public ProcessModelDetails() {
  }

  public ProcessModelDetails(Long id, String name, FormConfig formConfig) {
    this.id = id;
    this.name = name;
    this.formConfig = formConfig;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public FormConfig getFormConfig() {
    return formConfig;
  }

  public void setFormConfig(FormConfig formConfig) {
    this.formConfig = formConfig;
  }
}
