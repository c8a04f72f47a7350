// Replacement for the platform's provider of the current user's service context: the user the platform logged in.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

import java.util.Locale;

public class CurrentUserProvider implements ServiceContextProvider {

  private volatile ServiceContext current;

  public CurrentUserProvider(String username, Locale locale) {
    setUser(username, locale);
  }

  /** Makes the user the current one. */
  public void setUser(String username, Locale locale) {
    this.current = new ServiceContext(username, locale);
  }

  @Override
  public ServiceContext get() {
    return current;
  }
}
