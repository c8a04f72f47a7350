// Replacement for the expression runtime's bindings of a running process (pv!).
package com.torneno.core.expr.bind;

import com.torneno.services.ServiceContext;

public class ProcessBindings extends AppianBindings {

  private final ServiceContext serviceContext;
  private final Long processId;

  public ProcessBindings(ServiceContext serviceContext, Long processId) {
    this.serviceContext = serviceContext;
    this.processId = processId;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public Long getProcessId() {
    return processId;
  }
}
