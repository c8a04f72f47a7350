// Replacement for the expression runtime's bindings of a task (ac!, tp!).
package com.torneno.core.expr.bind;

import com.torneno.services.ServiceContext;

public class TaskBindings extends AppianBindings {

  private final ServiceContext serviceContext;
  private final Long taskId;

  public TaskBindings(ServiceContext serviceContext, Long taskId) {
    this.serviceContext = serviceContext;
    this.taskId = taskId;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public Long getTaskId() {
    return taskId;
  }
}
