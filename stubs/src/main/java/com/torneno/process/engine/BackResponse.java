// Replacement for the process engine's response that the user went back from a task.
package com.torneno.process.engine;

public class BackResponse extends ProcessActionResponse {

  private final TaskRequest taskRequest;

  public BackResponse(TaskRequest taskRequest) {
    this.taskRequest = taskRequest;
  }

  public TaskRequest getTaskRequest() {
    return taskRequest;
  }
}
