// Replacement for the platform's user profile: password state.
package com.torneno.suiteapi.personalization;

import java.sql.Timestamp;

public class UserProfile {

  private Timestamp passwordModified;
  private boolean temporaryPassword;

  public UserProfile(Timestamp passwordModified, boolean temporaryPassword) {
    this.passwordModified = passwordModified;
    this.temporaryPassword = temporaryPassword;
  }

  public Timestamp getPasswordModified() {
    return passwordModified;
  }

  public boolean isTemporaryPassword() {
    return temporaryPassword;
  }
}
