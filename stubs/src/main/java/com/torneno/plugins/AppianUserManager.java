// Replacement for the platform's access to the current user for plug-ins.
package com.torneno.plugins;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.personalization.User;

public class AppianUserManager {

  /** The current user, by name. */
  public User getUser() {
    User user = new User();
    user.setUsername(SpringSecurityContextHelper.getCurrentSecurityContext().getName());
    return user;
  }
}
