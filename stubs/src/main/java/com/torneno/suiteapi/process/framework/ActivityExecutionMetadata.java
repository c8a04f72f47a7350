// Replacement for the platform's metadata of a task's activity: its form, parameters, chaining and properties.
package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ProcessModelDetails;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.TaskProperties;
import com.torneno.suiteapi.process.forms.FormConfig;

public class ActivityExecutionMetadata {

  private Long id;
  private FormConfig form;
  private ActivityClassParameter[] parameters;
  private boolean lingering;
  private boolean chained;
  private boolean backButtonEnabled;
  private Long precedingChainedActivity;
  private String javaActivityClassname;
  private ActivityProperties activityProperties;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public FormConfig getForm() {
    return form;
  }

  public void setForm(FormConfig form) {
    this.form = form;
  }

  public ActivityClassParameter[] getParameters() {
    return parameters;
  }

  public void setParameters(ActivityClassParameter[] parameters) {
    this.parameters = parameters;
  }

  /** Whether the task is a quick task, which stays open. */
  public boolean isLingering() {
    return lingering;
  }

  public boolean isChained() {
    return chained;
  }

  public void setChained(boolean chained) {
    this.chained = chained;
  }

  public boolean isBackButtonEnabled() {
    return backButtonEnabled;
  }

  public void setBackButtonEnabled(boolean backButtonEnabled) {
    this.backButtonEnabled = backButtonEnabled;
  }

  public boolean hasPrecedingChainedActivity() {
    return precedingChainedActivity != null;
  }

  public Long getPrecedingChainedActivity() {
    return precedingChainedActivity;
  }

  public void setPrecedingChainedActivity(Long precedingChainedActivity) {
    this.precedingChainedActivity = precedingChainedActivity;
  }

  public String getJavaActivityClassname() {
    return javaActivityClassname;
  }

  public ActivityProperties getActivityProperties() {
    return activityProperties;
  }

  public void setActivityProperties(ActivityProperties activityProperties) {
    this.activityProperties = activityProperties;
  }

  /** The task, process and process model the activity belongs to. */
  public static class ActivityProperties {
    private final TaskProperties taskProperties;
    private final ProcessProperties processProperties;
    private final ProcessModelDetails processModelProperties;

    public ActivityProperties(TaskProperties taskProperties, ProcessProperties processProperties,
        ProcessModelDetails processModelProperties) {
      this.taskProperties = taskProperties;
      this.processProperties = processProperties;
      this.processModelProperties = processModelProperties;
    }

    public TaskProperties getTaskProperties() {
      return taskProperties;
    }

    public ProcessProperties getProcessProperties() {
      return processProperties;
    }

    public ProcessModelDetails getProcessModelProperties() {
      return processModelProperties;
    }
  }
}
