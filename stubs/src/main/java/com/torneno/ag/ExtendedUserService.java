// Stand-in for the platform's user administration service.
package com.torneno.ag;

import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface ExtendedUserService {

  void changeUnhashedUserPassword(String username, char[] password, boolean temporary) throws PrivilegeException;
}
