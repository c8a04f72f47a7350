// Replacement for the process engine's response with a completed activity and its parameter values.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.ActivityClassParameter;

public class ActivityResultResponse extends ProcessActionResponse {

  private final TaskRequest taskRequest;
  private final ActivityClassParameter[] parameters;

  public ActivityResultResponse(TaskRequest taskRequest, ActivityClassParameter[] parameters) {
    this.taskRequest = taskRequest;
    this.parameters = parameters;
  }

  public TaskRequest getTaskRequest() {
    return taskRequest;
  }

  public ActivityClassParameter[] getParameters() {
    return parameters;
  }
}
