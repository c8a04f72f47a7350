// Replacement for the platform's button widget styles: the default, and a style from its name.
package com.torneno.type.cdt;

public final class ButtonWidgetStyles {

  public static final ButtonWidgetStyle DEFAULT = ButtonWidgetStyle.NORMAL;

  private ButtonWidgetStyles() {
  }

  /** The style of the name; throws IllegalArgumentException for an unknown one. */
  public static ButtonWidgetStyle from(String name) {
    return ButtonWidgetStyle.valueOf(name);
  }
}
