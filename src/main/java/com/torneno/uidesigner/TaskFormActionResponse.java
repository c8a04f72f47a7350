/*
 * Result of a task form request, holding the task request, the built form and the UI config the
 * form was evaluated with. getFormParameters reads the parameters from the UI source's task
 * metadata, not from the form. isSuccessfulSubmit always returns false.
 */
package com.torneno.uidesigner;

import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.type.cdt.UiConfigLike;

/**
 * ActionResponse for task forms
 */
public class TaskFormActionResponse extends BaseActionResponse implements FormActionResponse {
  private final TaskRequest taskRequest;
  private final Form form;
  private final UiConfigLike uiConfig;

  public TaskFormActionResponse(final TaskRequest taskReq, final Form form, TaskFormUiSource uiSource, UiConfigLike uiConfig) {
    super(uiSource);
    this.taskRequest = taskReq;
    this.form = form;
    this.uiConfig = uiConfig;
  }

  @Override
  public Form getForm() {
    return form;
  }

  public TaskRequest getTaskRequest() {
    return taskRequest;
  }

  @Override
  public FormParameter[] getFormParameters() {
    ActivityExecutionMetadata acm = getUiSource().getTaskRequest().getMetadata();
    return acm.getParameters();
  }

  @Override public TaskFormUiSource getUiSource() {
    // Narrows to TaskFormUiSource, the type the constructor passes to the superclass.
    return (TaskFormUiSource)super.getUiSource();
  }

  @Override public UiConfigLike getUiConfig() {
    return uiConfig;
  }

  @Override public boolean isSuccessfulSubmit() {
    return false;
  }

}
