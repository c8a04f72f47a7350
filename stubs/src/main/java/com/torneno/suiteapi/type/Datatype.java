// Replacement for the platform's datatype descriptor: id, name and the id of its list type.
package com.torneno.suiteapi.type;

public class Datatype {

  private final Long id;
  private final String name;
  private final Long list;

  public Datatype(Long id, String name, Long list) {
    this.id = id;
    this.name = name;
    this.list = list;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** The id of the type "list of this type", or null for a list type. */
  public Long getList() {
    return list;
  }
}
