// Stand-in for the platform's user service.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultList;

public interface UserService {

  /** The users of the names (a User[]), and a code for each name asked. */
  ResultList getUsersList(String[] usernames);
}
