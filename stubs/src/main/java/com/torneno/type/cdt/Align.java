// Replacement for the platform's alignments of a component.
package com.torneno.type.cdt;

public enum Align {
  LEFT, CENTER, RIGHT;

  public static final Align DEFAULT = LEFT;
}
