// Replacement for the platform's styles of a button widget.
package com.torneno.type.cdt;

public enum ButtonWidgetStyle {
  NORMAL, PRIMARY, SECONDARY, DESTRUCTIVE, LINK;
}
