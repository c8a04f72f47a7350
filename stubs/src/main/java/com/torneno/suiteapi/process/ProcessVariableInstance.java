// Replacement for the platform's process variable of a running process, with its running type and value.
package com.torneno.suiteapi.process;

public class ProcessVariableInstance extends ProcessVariable {

  private Long runningType;
  private Object runningValue;

  public ProcessVariableInstance(String name, Long runningType, Object runningValue, boolean parameter, boolean required) {
    super(name, null, null, parameter, required);
    this.runningType = runningType;
    this.runningValue = runningValue;
  }

  public Long getRunningType() {
    return runningType;
  }

  public Object getRunningValue() {
    return runningValue;
  }

  public void setType(Long type) {
    setInstanceType(type);
  }
}
