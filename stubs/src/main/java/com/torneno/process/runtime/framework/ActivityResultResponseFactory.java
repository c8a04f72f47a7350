// Replacement for the platform's runner of an activity: it completes the task with its parameter values.
package com.torneno.process.runtime.framework;

import com.torneno.process.engine.ActivityResultResponse;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.suiteapi.process.ActivityClassParameter;

import java.util.Locale;

public final class ActivityResultResponseFactory {

  private ActivityResultResponseFactory() {
  }

  /** The response that tells the engine the task was completed with these values. */
  public static ActivityResultResponse execute(TaskRequest taskRequest, ActivityClassParameter[] parameters,
      ActivityExecutor executor, ProcessEngineService engine, Locale locale) {
    return new ActivityResultResponse(taskRequest, parameters);
  }
}
