// Replacement for the platform's forms settings, read from the platform's settings file.
package com.torneno.process.runtime.forms;

import java.util.Properties;

public class FormsConfiguration {

  private final boolean formsStrictMode;

  public FormsConfiguration(Properties settings) {
    this.formsStrictMode = Boolean.parseBoolean(settings.getProperty("forms.strictMode", "false"));
  }

  /** Whether a legacy form fails on a parameter it does not know. */
  public boolean isFormsStrictMode() {
    return formsStrictMode;
  }
}
