// Replacement for the platform's casts: timestamps as days since 2000-01-01 UTC.
package com.torneno.core.type;

public final class Cast {

  static final long EPOCH_2000 = 946684800000L;
  static final double MILLIS_PER_DAY = 86400000d;

  private Cast() {
  }

  public static double toKTimestamp(long millis) {
    return (millis - EPOCH_2000) / MILLIS_PER_DAY;
  }
}
