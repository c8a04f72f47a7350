// Replacement for the platform's permissions of the current user on a task.
package com.torneno.suiteapi.process.security;

public class NodePermissions {

  private boolean view;
  private boolean complete;
  private boolean reject;
  private boolean assignWithinPool;
  private boolean assignToAnyone;

  public NodePermissions() {
  }

  public NodePermissions(boolean view, boolean complete, boolean reject, boolean assignWithinPool, boolean assignToAnyone) {
    this.view = view;
    this.complete = complete;
    this.reject = reject;
    this.assignWithinPool = assignWithinPool;
    this.assignToAnyone = assignToAnyone;
  }

  public boolean isView() {
    return view;
  }

  public void setView(boolean view) {
    this.view = view;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public boolean isReject() {
    return reject;
  }

  public void setReject(boolean reject) {
    this.reject = reject;
  }

  public boolean isAssignWithinPool() {
    return assignWithinPool;
  }

  public void setAssignWithinPool(boolean assignWithinPool) {
    this.assignWithinPool = assignWithinPool;
  }

  public boolean isAssignToAnyone() {
    return assignToAnyone;
  }

  public void setAssignToAnyone(boolean assignToAnyone) {
    this.assignToAnyone = assignToAnyone;
  }
}
