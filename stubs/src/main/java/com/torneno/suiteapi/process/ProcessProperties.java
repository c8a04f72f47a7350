// Replacement for the platform's properties of a process.
package com.torneno.suiteapi.process;

public class ProcessProperties {

  private Long id;
  private String name;

  public ProcessProperties() {
  }

  public ProcessProperties(Long id, String name) {
    this.id = id;
    this.name = name;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
