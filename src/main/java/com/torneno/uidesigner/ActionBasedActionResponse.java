/*
 * Response that records the save action that caused it instead of a UI source; getUiSource always
 * returns null.
 */
package com.torneno.uidesigner;

import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.sail.UiSource;

public class ActionBasedActionResponse implements ActionResponse {

  private final SaveRequestEvent.Action cause;

  public ActionBasedActionResponse(SaveRequestEvent.Action cause) {
    this.cause = cause;
  }

  @Override
  public UiSource getUiSource() {
    return null;
  }

  public SaveRequestEvent.Action getCause() {
    return cause;
  }

}
