// Replacement for the platform's widths of a grid layout column.
package com.torneno.type.cdt;

public enum GridColumnWidth {
  AUTO, ICON, NARROW, MEDIUM, WIDE, DISTRIBUTE;
}
