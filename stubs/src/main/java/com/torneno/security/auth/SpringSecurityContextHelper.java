// Replacement for the platform's access to the security context of the current request.
package com.torneno.security.auth;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;

public final class SpringSecurityContextHelper {

  private SpringSecurityContextHelper() {
  }

  /** The current user's context. */
  public static ServiceContext getCurrentSecurityContext() {
    return ApplicationContextHolder.getBean(ServiceContextProvider.class).get();
  }
}
