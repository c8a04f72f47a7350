// Replacement for the platform's comparators of data.
package com.torneno.common;

import java.util.Comparator;

public final class AEDataComparator {

  private AEDataComparator() {
  }

  /** Orders text without regard to case, then by case. */
  public static class DefaultAEDataComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
      int c = a.compareToIgnoreCase(b);
      return c != 0 ? c : a.compareTo(b);
    }
  }
}
