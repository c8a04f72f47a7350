// Replacement for the platform's properties of a task.
package com.torneno.suiteapi.process;

public class TaskProperties {

  private Long id;
  private String name;
  private String displayName;

  public TaskProperties(Long id, String name, String displayName) {
    this.id = id;
    this.name = name;
    this.displayName = displayName;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }
}
