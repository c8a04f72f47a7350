// Stand-in for the platform's process design service: process models.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface ProcessDesignService {

  ProcessModelDetails getProcessModelDetails(Long pmId) throws InvalidProcessModelException, PrivilegeException;

  ProcessModel getProcessModel(Long pmId) throws InvalidProcessModelException, PrivilegeException;
}
