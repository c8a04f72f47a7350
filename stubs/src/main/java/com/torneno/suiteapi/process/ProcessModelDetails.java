// Replacement for the platform's details of a process model.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.forms.FormConfig;

public class ProcessModelDetails {

  private Long id;
  private String name;
  private FormConfig formConfig;

  public ProcessModelDetails(Long id, String name, FormConfig formConfig) {
    this.id = id;
    this.name = name;
    this.formConfig = formConfig;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public FormConfig getFormConfig() {
    return formConfig;
  }
}
