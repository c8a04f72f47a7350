// Replacement for the platform's details of a process.
package com.torneno.suiteapi.process;

public class ProcessDetails {

  private Long id;
  private String name;
  private Long processModelId;

  public ProcessDetails() {
  }

  public ProcessDetails(Long id, String name, Long processModelId) {
    this.id = id;
    this.name = name;
    this.processModelId = processModelId;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getProcessModelId() {
    return processModelId;
  }

  public void setProcessModelId(Long processModelId) {
    this.processModelId = processModelId;
  }
}
