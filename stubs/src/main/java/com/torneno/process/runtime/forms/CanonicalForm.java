// Replacement for the platform's form as the platform hands it to clients.
package com.torneno.process.runtime.forms;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.LinkLike;

import java.util.List;

public class CanonicalForm implements Form {

  private TypedValue formConfiguration;
  private boolean mobileEnabled;
  private String title;
  private Form.FormType type;
  private Long taskId;
  private List<LinkLike> links;

  public TypedValue getFormConfiguration() {
    return formConfiguration;
  }

  public void setFormConfiguration(TypedValue formConfiguration) {
    this.formConfiguration = formConfiguration;
  }

  /** Whether the form shows nothing: no client of this platform reads it. */
  public void setEmpty(boolean empty) {
  }

  public boolean isMobileEnabled() {
    return mobileEnabled;
  }

  public void setMobileEnabled(boolean mobileEnabled) {
    this.mobileEnabled = mobileEnabled;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Form.FormType getType() {
    return type;
  }

  public void setType(Form.FormType type) {
    this.type = type;
  }

  public Long getTaskId() {
    return taskId;
  }

  public void setTaskId(Long taskId) {
    this.taskId = taskId;
  }

  public List<LinkLike> getLinks() {
    return links;
  }

  public void setLinks(List<LinkLike> links) {
    this.links = links;
  }
}
