// Replacement for the expression runtime's binding domains (pv!, ac!, ui!, ...): one instance a name.
package com.torneno.core.expr;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Domain {

  private static final ConcurrentMap<String, Domain> DOMAINS = new ConcurrentHashMap<>();

  public static final Domain PV = getDomain("pv");
  public static final Domain AC = getDomain("ac");
  public static final Domain FLOW = getDomain("flow");
  public static final Domain TP = getDomain("tp");
  public static final Domain DATA = getDomain("data");

  private final String name;

  private Domain(String name) {
    this.name = name;
  }

  /** The one domain of the name. */
  public static Domain getDomain(String name) {
    return DOMAINS.computeIfAbsent(name, Domain::new);
  }

  @Override
  public String toString() {
    return name;
  }
}
