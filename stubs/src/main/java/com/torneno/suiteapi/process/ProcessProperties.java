// Replacement for the platform's properties of a process.
package com.torneno.suiteapi.process;

public class ProcessProperties {

  private Long id;
  private String name;

  public ProcessProperties(Long id, String name) {
    this.id = id;
    this.name = name;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
