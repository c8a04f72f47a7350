/*
 * Holds the UI source given at construction and returns it unchanged; a null is stored as given.
 */
package com.torneno.uidesigner;

import com.torneno.sail.UiSource;

public abstract class BaseActionResponse implements ActionResponse {

  private final UiSource uiSource;

  public BaseActionResponse(UiSource uiSource) {
    this.uiSource = uiSource;
  }

  @Override
  public UiSource getUiSource() {
    return uiSource;
  }

}
