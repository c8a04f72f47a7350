// Stand-in for the platform's process execution service: tasks and processes at run time.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;

public interface ProcessExecutionService {

  Integer TASK_ACCEPTANCE_SUCCESS = 1;
  Integer TASK_ACCEPTANCE_NOT_ASSIGNEE_CAN_COMPLETE = 2;
  Integer TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER = 3;

  int TASK_REJECTION_RESULT_SUCCESS = 1;
  int TASK_REJECTION_RESULT_NOT_OWNER = 2;
  int TASK_REJECTION_RESULT_INVALID_STATE = 3;

  /** 1 for an open task; -2 or -4 for a submitted one; -8 for one in an invalid status; else it is gone. */
  int checkActivityValidity(Long taskId);

  Integer acceptTask(Long taskId) throws InvalidActivityException, PrivilegeException, InvalidStateException;

  void reassignTask(Long taskId, Assignment.Assignee[] assignees)
      throws InvalidActivityException, PrivilegeException, InvalidStateException, InvalidOperationException, InvalidUserException;

  int rejectTask(Long taskId) throws InvalidActivityException, PrivilegeException, InvalidStateException, InvalidOperationException;

  void saveActivityParameters(Long pointId, ActivityClassParameter[] parameters) throws AppianException;

  TaskDetails getTaskDetails(Long taskId);

  Long getPmIdForProcess(Long processId) throws InvalidProcessModelException, InvalidProcessException;

  ProcessVariableInstance[] getProcessParameters(Long processId) throws InvalidProcessException, PrivilegeException;

  ProcessDetails getProcessDetails(Long processId);
}
