// Replacement for the platform's request to the user to fill the start form of a running process again.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.FormConfig;

public class StartFormRequest extends ProcessActionRequest {

  private Long processId;
  private Long pointId;
  private String name;
  private FormConfig startForm;
  private ProcessVariable[] parameters;

  public Long getProcessId() {
    return processId;
  }

  public void setProcessId(Long processId) {
    this.processId = processId;
  }

  public Long getPointId() {
    return pointId;
  }

  public void setPointId(Long pointId) {
    this.pointId = pointId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public FormConfig getStartForm() {
    return startForm;
  }

  public void setStartForm(FormConfig startForm) {
    this.startForm = startForm;
  }

  public ProcessVariable[] getParameters() {
    return parameters;
  }

  public void setParameters(ProcessVariable[] parameters) {
    this.parameters = parameters;
  }
}
