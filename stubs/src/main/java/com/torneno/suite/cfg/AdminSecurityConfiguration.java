// Replacement for the platform's password policy settings (age and complexity), read from the platform's settings file.
package com.torneno.suite.cfg;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class AdminSecurityConfiguration {

  private final int minPasswordAge;
  private final int minPasswordLength;
  private final int minPasswordDigits;

  public AdminSecurityConfiguration(Properties settings) {
    this.minPasswordAge = Integer.parseInt(settings.getProperty("password.minimumAgeHours", "0"));
    this.minPasswordLength = Integer.parseInt(settings.getProperty("password.minimumLength", "8"));
    this.minPasswordDigits = Integer.parseInt(settings.getProperty("password.minimumDigits", "1"));
  }

  public int getMinPasswordLength() {
    return minPasswordLength;
  }

  public int getMinPasswordDigits() {
    return minPasswordDigits;
  }

  /** The hours a password must be kept before it may be changed. */
  public int getMinPasswordAge() {
    return minPasswordAge;
  }

  /** Whether the password is old enough to be changed: a temporary one always is. */
  public boolean isPasswordMinimumAge(boolean isTemporary, Timestamp lastModified) {
    if (isTemporary || lastModified == null) {
      return true;
    }
    return System.currentTimeMillis() - lastModified.getTime() >= TimeUnit.HOURS.toMillis(minPasswordAge);
  }
}
