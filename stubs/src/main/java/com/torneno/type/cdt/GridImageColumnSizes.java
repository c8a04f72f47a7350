// Replacement for the platform's default size of a grid image column.
package com.torneno.type.cdt;

public final class GridImageColumnSizes {

  public static final GridImageColumnSize DEFAULT = GridImageColumnSize.ICON;

  private GridImageColumnSizes() {
  }
}
