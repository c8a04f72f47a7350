// Replacement for the platform's request to start a process of a model.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ProcessVariable;

public class ProcessStartRequest {

  private Long processModelId;
  private ProcessVariable[] parameters;
  private ProcessVariable[] expressionablePvs;

  public ProcessStartRequest(Long processModelId, String version, ProcessVariable[] parameters, ProcessVariable[] expressionablePvs) {
    this.processModelId = processModelId;
    this.parameters = parameters;
    this.expressionablePvs = expressionablePvs;
  }

  public Long getProcessModelId() {
    return processModelId;
  }

  public ProcessVariable[] getParameters() {
    return parameters;
  }

  public void setParameters(ProcessVariable[] parameters) {
    this.parameters = parameters;
  }

  public ProcessVariable[] getExpressionablePvs() {
    return expressionablePvs;
  }

  public void setExpressionablePvs(ProcessVariable[] expressionablePvs) {
    this.expressionablePvs = expressionablePvs;
  }
}
