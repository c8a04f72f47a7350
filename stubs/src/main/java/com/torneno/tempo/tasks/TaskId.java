// Replacement for the platform's id of a task of a category.
package com.torneno.tempo.tasks;

public class TaskId {

  private final long id;

  public TaskId(long id, TaskCategory category) {
    this.id = id;
  }

  public long getId() {
    return id;
  }
}
