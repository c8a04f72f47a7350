// Replacement for the platform's activity class parameter: a named typed value of a task.
package com.torneno.suiteapi.process;

import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.suiteapi.type.TypedValue;

public class ActivityClassParameter extends TypedValue implements FormParameter {

  private String name;
  private boolean required;
  private boolean password;

  public ActivityClassParameter(String name, Long instanceType, Object value, boolean required) {
    super(instanceType, value);
    this.name = name;
    this.required = required;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isRequired() {
    return required;
  }

  /** Whether the value is a password, which is not to be kept in transport. */
  public boolean isPassword() {
    return password;
  }

  public void setPassword(boolean password) {
    this.password = password;
  }

  @Override
  public String toString() {
    return name + "=" + super.toString();
  }
}
