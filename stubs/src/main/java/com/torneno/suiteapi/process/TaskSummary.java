// Replacement for the platform's task status codes.
package com.torneno.suiteapi.process;

public final class TaskSummary {

  public static final Integer TASK_STATUS_ASSIGNED = 0;
  public static final Integer TASK_STATUS_ACCEPTED = 1;
  public static final Integer TASK_STATUS_COMPLETED = 2;

  private TaskSummary() {
  }
}
