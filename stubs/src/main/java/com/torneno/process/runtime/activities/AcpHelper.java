// Replacement for the platform's helper over a task's activity class parameters.
package com.torneno.process.runtime.activities;

import com.torneno.suiteapi.process.ActivityClassParameter;

public class AcpHelper {

  private final ActivityClassParameter[] parameters;

  public AcpHelper(ActivityClassParameter[] parameters) {
    this.parameters = parameters;
  }

  /** Empties the password parameters, which are not to be stored or sent. */
  public void clearPasswordOnTransport() {
    for (ActivityClassParameter parameter : parameters) {
      if (parameter.isPassword()) {
        parameter.setValue(null);
      }
    }
  }
}
