// Replacement for the platform's answer that the user has nothing more to do in the process.
package com.torneno.process.engine;

public class NoRequest extends ProcessActionRequest {

  private Long processId;

  public NoRequest(Long processId) {
    this.processId = processId;
  }

  public Long getProcessId() {
    return processId;
  }
}
