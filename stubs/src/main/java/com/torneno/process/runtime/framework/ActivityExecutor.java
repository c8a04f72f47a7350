// Replacement for the platform's executor of an activity: the activity, who runs it, with whose rights.
package com.torneno.process.runtime.framework;

import com.torneno.services.EscalatedServiceContext;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

public class ActivityExecutor {

  private final ActivityExecutionMetadata metadata;
  private final EscalatedServiceContext serviceContext;
  private final User user;

  ActivityExecutor(ActivityExecutionMetadata metadata, EscalatedServiceContext serviceContext, User user) {
    this.metadata = metadata;
    this.serviceContext = serviceContext;
    this.user = user;
  }

  public ActivityExecutionMetadata getMetadata() {
    return metadata;
  }

  public EscalatedServiceContext getServiceContext() {
    return serviceContext;
  }

  public User getUser() {
    return user;
  }
}
