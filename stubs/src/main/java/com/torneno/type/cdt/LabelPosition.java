// Replacement for the platform's label positions of a field.
package com.torneno.type.cdt;

public enum LabelPosition {
  ABOVE, ADJACENT, COLLAPSED, JUSTIFIED, HIDDEN;
}
