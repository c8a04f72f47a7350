// Replacement for the platform's stacking of a chart's series.
package com.torneno.type.cdt;

public enum Stacking {
  NORMAL, PERCENT_TO_TOTAL, NONE;
}
