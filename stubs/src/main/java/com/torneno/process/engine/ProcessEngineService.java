// Stand-in for the platform's process engine: it runs processes to the user's next attended step.
package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.AppianException;

public interface ProcessEngineService {

  ProcessStartRequest prepareModelForExecution(Long processModelId, String version);

  /** Applies the user's response and returns what the user has to do next. */
  ProcessActionRequest processToNextAttended(ProcessActionResponse response) throws AppianException;

  /** Goes back from the task to the step before it. */
  ProcessActionRequest process(BackResponse response);
}
