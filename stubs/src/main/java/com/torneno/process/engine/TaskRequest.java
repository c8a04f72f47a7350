// Replacement for the platform's request to the user to work on a task.
package com.torneno.process.engine;

import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

public class TaskRequest extends ActivityRequest {

  private Long processId;
  private Long pointId;
  private ActivityExecutionMetadata metadata;
  private TaskDetails details;
  private Assignment.Assignee[] assignees;
  private String grantorUsername;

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

  public ActivityExecutionMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata(ActivityExecutionMetadata metadata) {
    this.metadata = metadata;
  }

  public TaskDetails getDetails() {
    return details;
  }

  public void setDetails(TaskDetails details) {
    this.details = details;
  }

  public Assignment.Assignee[] getAssignees() {
    return assignees;
  }

  public void setAssignees(Assignment.Assignee[] assignees) {
    this.assignees = assignees;
  }

  public String getGrantorUsername() {
    return grantorUsername;
  }

  public void setGrantorUsername(String grantorUsername) {
    this.grantorUsername = grantorUsername;
  }
}
