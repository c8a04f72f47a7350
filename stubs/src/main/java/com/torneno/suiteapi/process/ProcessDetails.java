// Replacement for the platform's details of a process.
package com.torneno.suiteapi.process;

public class ProcessDetails {

  private String name;
  private Long processModelId;

  public ProcessDetails(String name, Long processModelId) {
    this.name = name;
    this.processModelId = processModelId;
  }

  public String getName() {
    return name;
  }

  public Long getProcessModelId() {
    return processModelId;
  }
}
