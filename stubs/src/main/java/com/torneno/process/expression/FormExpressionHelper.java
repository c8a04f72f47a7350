// Replacement for the platform's evaluation of a legacy start form's expressions.
package com.torneno.process.expression;

import com.torneno.process.runtime.forms.mismatchers.RuntimeMismatchException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * The stand-in has no expression language: a legacy start form shown again for a running process shows, in each
 * element bound to a parameter, the value the process holds.
 */
public class FormExpressionHelper {

  private final DynamicForm form;
  private final ServiceContext serviceContext;

  public FormExpressionHelper(DynamicForm form, ServiceContext serviceContext) {
    this.form = form;
    this.serviceContext = serviceContext;
  }

  public void evalStartFormExpressions(Long processId, ProcessVariable[] variables)
      throws InvalidTypeException, RuntimeMismatchException {
    ProcessVariableInstance[] current;
    try {
      current = ServiceLocator.getProcessExecutionService(serviceContext).getProcessParameters(processId);
    } catch (InvalidProcessException | PrivilegeException e) {
      throw new RuntimeMismatchException("No process " + processId + " for the start form: " + e.getMessage());
    }
    for (FormElement element : form.getElements()) {
      for (ProcessVariable pv : variables) {
        for (ProcessVariableInstance pvi : current) {
          if (pv.getName().equals(element.getParameter()) && pvi.getName().equals(pv.getName())) {
            pv.setValue(pvi.getRunningValue());
          }
        }
      }
    }
  }
}
