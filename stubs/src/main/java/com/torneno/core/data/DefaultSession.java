// Replacement for the platform's session holder: one session for the whole in-memory platform.
package com.torneno.core.data;

import com.torneno.services.Session;

public final class DefaultSession {

  private static final Session SESSION = new Session() {};

  private DefaultSession() {
  }

  public static Session getDefaultSession() {
    return SESSION;
  }
}
