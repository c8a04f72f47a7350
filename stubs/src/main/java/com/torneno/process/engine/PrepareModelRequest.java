// Replacement for the platform's process model prepared for a start form: its parameters and other variables.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ProcessVariable;

public class PrepareModelRequest {

  private Long processModelId;
  private String version;
  private ProcessVariable[] parameters;
  private ProcessVariable[] expressionablePvs;

  public PrepareModelRequest(Long processModelId, String version, ProcessVariable[] parameters, ProcessVariable[] expressionablePvs) {
    this.processModelId = processModelId;
    this.version = version;
    this.parameters = parameters;
    this.expressionablePvs = expressionablePvs;
  }

  public Long getProcessModelId() {
    return processModelId;
  }

  public String getVersion() {
    return version;
  }

  public ProcessVariable[] getParameters() {
    return parameters;
  }

  public ProcessVariable[] getExpressionablePvs() {
    return expressionablePvs;
  }
}
