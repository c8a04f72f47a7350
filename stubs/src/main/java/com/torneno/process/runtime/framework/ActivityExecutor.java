// Replacement for the platform's executor of an activity: the token the runner is handed.
package com.torneno.process.runtime.framework;

public class ActivityExecutor {

  ActivityExecutor() {
  }
}
