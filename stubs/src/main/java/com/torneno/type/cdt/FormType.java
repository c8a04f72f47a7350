// Replacement for the platform's kinds of a form.
package com.torneno.type.cdt;

public enum FormType {
  START_FORM, TASK_FORM, QUICK_TASK_FORM;

  /** The form type of the name, or null for null. */
  public static FormType fromValue(String value) {
    return value == null ? null : valueOf(value);
  }
}
