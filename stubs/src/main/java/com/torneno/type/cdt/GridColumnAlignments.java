// Replacement for the platform's default alignment of a grid column.
package com.torneno.type.cdt;

public final class GridColumnAlignments {

  public static final GridColumnAlignment DEFAULT = GridColumnAlignment.LEFT;

  private GridColumnAlignments() {
  }
}
