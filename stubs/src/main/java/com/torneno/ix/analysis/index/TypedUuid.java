// Replacement for the platform's uuid of a designer object with its kind.
package com.torneno.ix.analysis.index;

public class TypedUuid {

  private final IaType type;
  private final String uuid;

  public TypedUuid(IaType type, String uuid) {
    this.type = type;
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return type + ":" + uuid;
  }
}
