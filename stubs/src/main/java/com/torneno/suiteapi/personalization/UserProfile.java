// Replacement for the platform's user profile: password state.
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class UserProfile {

  private String username;
  private Timestamp passwordModified;
  private boolean temporaryPassword;

  public UserProfile() {
  }

  public UserProfile(String username, Timestamp passwordModified, boolean temporaryPassword) {
    this.username = username;
    this.passwordModified = passwordModified;
    this.temporaryPassword = temporaryPassword;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public Timestamp getPasswordModified() {
    return passwordModified;
  }

  public void setPasswordModified(Timestamp passwordModified) {
    this.passwordModified = passwordModified;
  }

  public boolean isTemporaryPassword() {
    return temporaryPassword;
  }

  public void setTemporaryPassword(boolean temporaryPassword) {
    this.temporaryPassword = temporaryPassword;
  }
}
