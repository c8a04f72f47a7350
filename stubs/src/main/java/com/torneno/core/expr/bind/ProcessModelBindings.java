// Replacement for the expression runtime's bindings of a process model's new process (pv!).
package com.torneno.core.expr.bind;

import com.torneno.services.ServiceContext;

public class ProcessModelBindings extends AppianBindings {

  private final ServiceContext serviceContext;
  private final Long processModelId;

  public ProcessModelBindings(ServiceContext serviceContext, Long processModelId) {
    this.serviceContext = serviceContext;
    this.processModelId = processModelId;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public Long getProcessModelId() {
    return processModelId;
  }
}
