// Replacement for the platform's details of a task.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.security.NodePermissions;

import java.sql.Timestamp;

public class TaskDetails {
  private String name;
  private Long processId;
  private Integer status;
  private String[] owners;
  private boolean oneUserAssigned;
  private Timestamp acceptedTime;
  private NodePermissions permissions;
  private boolean mobileEnabled;
  private int formType;
  private Boolean favorite;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getProcessId() {
    return processId;
  }

  public void setProcessId(Long processId) {
    this.processId = processId;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String[] getOwners() {
    return owners;
  }

  public void setOwners(String[] owners) {
    this.owners = owners;
  }

  public boolean isOneUserAssigned() {
    return oneUserAssigned;
  }

  public void setOneUserAssigned(boolean oneUserAssigned) {
    this.oneUserAssigned = oneUserAssigned;
  }

  public Timestamp getAcceptedTime() {
    return acceptedTime;
  }

  public void setAcceptedTime(Timestamp acceptedTime) {
    this.acceptedTime = acceptedTime;
  }

  public NodePermissions getPermissions() {
    return permissions;
  }

  public void setPermissions(NodePermissions permissions) {
    this.permissions = permissions;
  }

  public boolean isMobileEnabled() {
    return mobileEnabled;
  }

  public void setMobileEnabled(boolean mobileEnabled) {
    this.mobileEnabled = mobileEnabled;
  }

  public int getFormType() {
    return formType;
  }

  public void setFormType(int formType) {
    this.formType = formType;
  }

  public Boolean getFavorite() {
    return favorite;
  }

  public void setFavorite(Boolean favorite) {
    this.favorite = favorite;
  }
}
