// Stand-in for the platform's group service.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface GroupService {

  /** The groups of the ids (a Group[]), and a code for each id asked. */
  ResultList getGroupsList(Long[] groupIds);

  User[] getMemberUsers(Long[] groupIds) throws PrivilegeException, InvalidGroupException;
}
