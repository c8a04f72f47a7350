// Replacement for the process engine's response with a submitted start form: start a process of the model.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ProcessVariable;

public class FastProcessStartResponse extends ProcessActionResponse {

  private final Long processModelId;
  private final ProcessVariable[] parameters;
  private final ProcessVariable[] expressionablePvs;

  public FastProcessStartResponse(Long processModelId, String version, ProcessVariable[] parameters,
      ProcessVariable[] expressionablePvs, boolean submitted) {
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

  public ProcessVariable[] getExpressionablePvs() {
    return expressionablePvs;
  }
}
