// Replacement for the platform's factory of activity executors.
package com.torneno.process.runtime.framework;

import com.torneno.services.EscalatedServiceContext;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class ActivityExecutorFactory {

  private ActivityExecutorFactory() {
  }

  /** An executor that runs the activity now, in the caller's thread; the request may be null. */
  public static ActivityExecutor createSync(ActivityExecutionMetadata metadata, HttpServletRequest request, int attempt,
      boolean isSave, Map<String, String> settings, EscalatedServiceContext serviceContext, User user) {
    return new ActivityExecutor();
  }
}
