// Replacement for the platform's button of a legacy form.
package com.torneno.process.runtime.forms.components;

public class Button {

  private String id;
  private String buttonLabel;

  public Button(String id, String buttonLabel) {
    this.id = id;
    this.buttonLabel = buttonLabel;
  }

  public String getId() {
    return id;
  }

  public String getButtonLabel() {
    return buttonLabel;
  }

  public void setButtonLabel(String buttonLabel) {
    this.buttonLabel = buttonLabel;
  }
}
