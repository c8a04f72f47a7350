// Replacement for the platform's evaluation of a process model's variables for its start form.
package com.torneno.process.expression;

import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.process.engine.PrepareModelRequest;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.exceptions.InvalidProcessVariableNameException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The variables of a model, from the process engine. The defaults are plain values (the stand-in has no expression
 * language), so evaluating them keeps them; overrides replace the values of parameters, cast to their types.
 */
public class ProcessModelExpressionHelper {

  private final ServiceContext serviceContext;

  public ProcessModelExpressionHelper(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  /** New copies of all the model's variables, with their defaults. */
  public ProcessVariable[] getProcessModelVariables(Long processModelId, String version) {
    return ((InMemoryProcessEngine) ServiceLocator.getService(serviceContext, "process-engine-service"))
        .getProcessModelVariables(processModelId);
  }

  /**
   * The variables split into parameters, each given its override by name, and the others. An override that names no
   * parameter is refused with InvalidProcessVariableNameException.
   */
  public PrepareModelRequest evalExpressionsPpOverride(Long processModelId, String version, ProcessVariable[] variables,
      DynamicForm legacyForm, Map<String, TypedValue> overrides) {
    List<ProcessVariable> parameters = new ArrayList<>();
    List<ProcessVariable> others = new ArrayList<>();
    for (ProcessVariable pv : variables) {
      TypedValue override = pv.isParameter() ? overrides.get(pv.getName()) : null;
      if (override != null) {
        TypedValue cast = API.fromCore().apply(
            Type.getType(pv.getInstanceType()).cast(API.typedValueToValue(override), null));
        pv.setValue(cast.getValue());
      }
      (pv.isParameter() ? parameters : others).add(pv);
    }
    ProcessVariable[] parameterArray = parameters.toArray(new ProcessVariable[0]);
    for (String name : overrides.keySet()) {
      if (LegacyDesignerForm.getParameterByName(parameterArray, name, null) == null) {
        throw new InvalidProcessVariableNameException("No parameter " + name + " in process model " + processModelId);
      }
    }
    return new PrepareModelRequest(processModelId, version, parameterArray, others.toArray(new ProcessVariable[0]));
  }
}
