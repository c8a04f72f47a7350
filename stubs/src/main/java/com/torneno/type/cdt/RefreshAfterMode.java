// Replacement for the platform's moments a text field saves its value.
package com.torneno.type.cdt;

public enum RefreshAfterMode {
  UNFOCUS, KEYPRESS, PAUSE, ENTER;
}
