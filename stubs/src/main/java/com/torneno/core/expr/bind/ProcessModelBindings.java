// Replacement for the expression runtime's bindings of a process model's new process (pv!).
package com.torneno.core.expr.bind;

import com.torneno.services.ServiceContext;

public class ProcessModelBindings extends AppianBindings {

  public ProcessModelBindings(ServiceContext serviceContext, Long processModelId) {
  }
}
