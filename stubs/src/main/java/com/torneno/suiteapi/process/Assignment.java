// Replacement for the platform's task assignment: who a task is assigned to.
package com.torneno.suiteapi.process;

import java.util.Objects;

public class Assignment {

  public static final int PRIVILEGE_REASSIGN_TO_ANY = 1;

  /** A user (type 4, the value a user name) or a group (type 5, the value a group id). */
  public static class Assignee {
    public static final long USER = 4L;
    public static final long GROUP = 5L;

    private final Long type;
    private final Object value;

    public Assignee(long type, Object value, int privilege) {
      this.type = type;
      this.value = value;
    }

    public Long getType() {
      return type;
    }

    public Object getValue() {
      return value;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Assignee && type.equals(((Assignee) o).type) && Objects.equals(value, ((Assignee) o).value);
    }

    @Override
    public int hashCode() {
      return Objects.hash(type, value);
    }

    @Override
    public String toString() {
      return (type == USER ? "user " : "group ") + value;
    }
  }
}
