// Replacement for the platform's sizes of a grid image column.
package com.torneno.type.cdt;

public enum GridImageColumnSize {
  ICON, THUMBNAIL, SMALL, MEDIUM, LARGE;
}
