// Replacement for the platform's group.
package com.torneno.suiteapi.personalization;

public class Group {

  private Long id;
  private String groupName;

  public Group(Long id, String groupName) {
    this.id = id;
    this.groupName = groupName;
  }

  public Long getId() {
    return id;
  }

  public String getGroupName() {
    return groupName;
  }
}
