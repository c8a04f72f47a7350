/*
 * Reports the id of a started process; it carries no UI source, so getUiSource always returns
 * null.
 */
package com.torneno.uidesigner;

import com.torneno.sail.UiSource;

public class ProcessStartedActionResponse implements ActionResponse {
  
  private final Long processId;

  public ProcessStartedActionResponse(Long pid) {
    this.processId = pid;
  }
  
  public UiSource getUiSource() {
    return null;
  }

  public Long getProcessId() {
    return processId;
  }

}
