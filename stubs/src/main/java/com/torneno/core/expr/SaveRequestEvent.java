// Replacement for the expression runtime's event of a client action: the action and the bindings it saw.
package com.torneno.core.expr;

import java.util.Objects;

public class SaveRequestEvent {

  private final Action action;
  private final AppianScriptContext globalContext;

  public SaveRequestEvent(Action action, AppianScriptContext globalContext) {
    this.action = action;
    this.globalContext = globalContext;
  }

  public Action getAction() {
    return action;
  }

  public AppianScriptContext getGlobalContext() {
    return globalContext;
  }

  /** An action a form offers; the client fires it by saving into its id. */
  public static class Action {
    private final String name;
    private final Id id;
    private final boolean dismissing;

    public Action(String name, Id id, boolean dismissing, boolean reevaluating) {
      this.name = name;
      this.id = id;
      this.dismissing = dismissing;
    }

    public Id getId() {
      return id;
    }

    /** Whether firing the action closes the form. */
    public boolean isDismissing() {
      return dismissing;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Action && name.equals(((Action) o).name) && id.equals(((Action) o).id);
    }

    @Override
    public int hashCode() {
      return Objects.hash(name, id);
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
