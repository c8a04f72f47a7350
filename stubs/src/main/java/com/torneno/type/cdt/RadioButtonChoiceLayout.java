// Replacement for the platform's choice layouts of a radio button field.
package com.torneno.type.cdt;

public enum RadioButtonChoiceLayout {
  STACKED, COMPACT;
}
