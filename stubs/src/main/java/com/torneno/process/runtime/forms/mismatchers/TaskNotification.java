// Replacement for the platform's notice of a task whose form does not match its parameters.
package com.torneno.process.runtime.forms.mismatchers;

public class TaskNotification {

  private final String taskName;
  private final Long taskId;
  private final String processName;
  private final Long processId;

  public TaskNotification(String taskName, Long taskId, String processName, Long processId) {
    this.taskName = taskName;
    this.taskId = taskId;
    this.processName = processName;
    this.processId = processId;
  }

  @Override
  public String toString() {
    return "Task " + taskName + " (" + taskId + ") of process " + processName + " (" + processId + ")";
  }
}
