// Replacement for the platform's evaluation of a process model's variables for its start form.
package com.torneno.process.expression;

import com.torneno.process.engine.PrepareModelRequest;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;

public class ProcessModelExpressionHelper {

  private final ServiceContext serviceContext;

  public ProcessModelExpressionHelper(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  public ProcessVariable[] getProcessModelVariables(Long processModelId, String version) {
    throw new UnsupportedOperationException("comes with the start-form job");
  }

  public PrepareModelRequest evalExpressionsPpOverride(Long processModelId, String version, ProcessVariable[] variables,
      DynamicForm legacyForm, Map<String, TypedValue> overrides) {
    throw new UnsupportedOperationException("comes with the start-form job");
  }
}
