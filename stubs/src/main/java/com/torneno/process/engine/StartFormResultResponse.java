// Replacement for the process engine's response with the submitted start form of a running process.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ProcessVariable;

public class StartFormResultResponse extends ProcessActionResponse {

  private final Long pointId;
  private final ProcessVariable[] parameters;

  public StartFormResultResponse(Long pointId, ProcessVariable[] parameters, boolean submitted) {
    this.pointId = pointId;
    this.parameters = parameters;
  }

  public Long getPointId() {
    return pointId;
  }

  public ProcessVariable[] getParameters() {
    return parameters;
  }
}
