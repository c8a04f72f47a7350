// Replacement for the platform's permissions of the current user on a task.
package com.torneno.suiteapi.process.security;

public class NodePermissions {

  private boolean view;
  private boolean complete;
  private boolean reject;
  private boolean assignWithinPool;
  private boolean assignToAnyone;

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

  public boolean isComplete() {
    return complete;
  }

  public boolean isReject() {
    return reject;
  }

  public boolean isAssignWithinPool() {
    return assignWithinPool;
  }

  public boolean isAssignToAnyone() {
    return assignToAnyone;
  }
}
