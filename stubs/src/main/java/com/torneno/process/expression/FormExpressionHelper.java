// Replacement for the platform's evaluation of a legacy start form's expressions.
package com.torneno.process.expression;

import com.torneno.process.runtime.forms.mismatchers.RuntimeMismatchException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public class FormExpressionHelper {

  private final DynamicForm form;
  private final ServiceContext serviceContext;

  public FormExpressionHelper(DynamicForm form, ServiceContext serviceContext) {
    this.form = form;
    this.serviceContext = serviceContext;
  }

  public void evalStartFormExpressions(Long processId, ProcessVariable[] variables)
      throws InvalidTypeException, RuntimeMismatchException {
    throw new UnsupportedOperationException("comes with the start-form job");
  }
}
