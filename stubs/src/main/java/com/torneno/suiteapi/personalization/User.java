// Replacement for the platform's user.
package com.torneno.suiteapi.personalization;

public class User {

  private String username;
  private String firstName;
  private String middleName;
  private String lastName;

  public User() {
  }

  public User(String username, String firstName, String middleName, String lastName) {
    this.username = username;
    this.firstName = firstName;
    this.middleName = middleName;
    this.lastName = lastName;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getMiddleName() {
    return middleName;
  }

  public String getLastName() {
    return lastName;
  }
}
