// Replacement for the expression runtime's binding id: a domain and a key, written "domain!key".
package com.torneno.core.expr;

import java.util.Objects;

public final class Id {

  private final Domain domain;
  private final String key;

  public Id(Domain domain, String key) {
    this.domain = domain;
    this.key = key;
  }

  public Domain getDomain() {
    return domain;
  }

  public String getKey() {
    return key;
  }

  /** The id written "domain!key". */
  public static Id valueOf(String id) {
    int bang = id.indexOf('!');
    return new Id(Domain.getDomain(id.substring(0, bang)), id.substring(bang + 1));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && domain == ((Id) o).domain && key.equals(((Id) o).key);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, key);
  }

  @Override
  public String toString() {
    return domain + "!" + key;
  }
}
