// Replacement for the platform's type ids: the ids of the type registry (com.torneno.core.expr.portable.Type).
package com.torneno.type;

public final class AppianTypeLong {

  public static final Long INTEGER = 2L;
  public static final Long STRING = 6L;
  public static final Long TIMESTAMP = 14L;
  /** A Java object handed through as is, e.g. a form or an event; not a type of the registry. */
  public static final Long DEFERRED = 99L;

  private AppianTypeLong() {
  }
}
