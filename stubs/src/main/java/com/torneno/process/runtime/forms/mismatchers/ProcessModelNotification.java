// Replacement for the platform's notice of a process model whose start form does not match its parameters.
package com.torneno.process.runtime.forms.mismatchers;

public class ProcessModelNotification {

  private final String processModelName;
  private final Long processModelId;

  public ProcessModelNotification(String processModelName, Long processModelId) {
    this.processModelName = processModelName;
    this.processModelId = processModelId;
  }

  @Override
  public String toString() {
    return "Process model " + processModelName + " (" + processModelId + ")";
  }
}
