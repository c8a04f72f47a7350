// Replacement for the platform's features of a client.
package com.torneno.suite.cfg;

public class Features {

  private final boolean taskPreview;

  public Features(boolean taskPreview) {
    this.taskPreview = taskPreview;
  }

  /** Whether the client shows a task before it is accepted, with reject and reassign. */
  public boolean supportsTaskPreview() {
    return taskPreview;
  }
}
