// Replacement for the platform's id of a task of a category.
package com.torneno.tempo.tasks;

public class TaskId {

  private final long id;
  private final TaskCategory category;

  public TaskId(long id, TaskCategory category) {
    this.id = id;
    this.category = category;
  }

  public long getId() {
    return id;
  }
}
