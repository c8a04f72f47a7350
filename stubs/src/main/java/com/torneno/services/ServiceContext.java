// Replacement for the platform's service context: who is calling, and in which locale.
package com.torneno.services;

import java.util.Locale;

public class ServiceContext {

  private final String name;
  private final Locale locale;

  public ServiceContext(String name, Locale locale) {
    this.name = name;
    this.locale = locale;
  }

  /** The user's name. */
  public String getName() {
    return name;
  }

  public Locale getLocale() {
    return locale;
  }

  public Identity getIdentity() {
    return new Identity(name);
  }

  /** The identity of the caller. */
  public static class Identity {
    private final String identity;

    public Identity(String identity) {
      this.identity = identity;
    }

    public String getIdentity() {
      return identity;
    }
  }
}
