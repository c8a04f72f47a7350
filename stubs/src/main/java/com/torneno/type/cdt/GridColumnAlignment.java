// Replacement for the platform's alignments of a grid column.
package com.torneno.type.cdt;

public enum GridColumnAlignment {
  LEFT, CENTER, RIGHT;
}
