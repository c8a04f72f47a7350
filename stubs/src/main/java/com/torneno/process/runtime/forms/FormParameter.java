// Replacement for the platform's form parameter: a typed value a form fills.
package com.torneno.process.runtime.forms;

public interface FormParameter {

  String getName();

  boolean isRequired();

  Long getInstanceType();

  Object getValue();

  void setValue(Object value);
}
