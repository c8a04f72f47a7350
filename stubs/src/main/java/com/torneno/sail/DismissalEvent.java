// Stand-in for the UI engine's signal that a client action closed the form.
package com.torneno.sail;

import com.torneno.core.expr.SaveRequestEvent;

public class DismissalEvent extends Exception {

  private final SaveRequestEvent saveRequestEvent;

  public DismissalEvent(SaveRequestEvent saveRequestEvent) {
    super(String.valueOf(saveRequestEvent.getAction()));
    this.saveRequestEvent = saveRequestEvent;
  }

  public SaveRequestEvent getSaveRequestEvent() {
    return saveRequestEvent;
  }

  public SaveRequestEvent.Action getAction() {
    return saveRequestEvent.getAction();
  }
}
