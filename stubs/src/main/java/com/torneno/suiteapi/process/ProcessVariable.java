// Replacement for the platform's process variable: a named typed value of a process model or process.
package com.torneno.suiteapi.process;

import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.suiteapi.type.TypedValue;

public class ProcessVariable extends TypedValue implements FormParameter {

  private String name;
  private boolean parameter;
  private boolean required;

  public ProcessVariable(String name, Long instanceType, Object value, boolean parameter, boolean required) {
    super(instanceType, value);
    this.name = name;
    this.parameter = parameter;
    this.required = required;
  }

  @Override
  public String getName() {
    return name;
  }

  /** Whether the variable is a parameter, set when the process starts. */
  public boolean isParameter() {
    return parameter;
  }

  @Override
  public boolean isRequired() {
    return required;
  }

  @Override
  public String toString() {
    return name + "=" + super.toString();
  }
}
