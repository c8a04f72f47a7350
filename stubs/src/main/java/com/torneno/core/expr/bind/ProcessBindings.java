// Replacement for the expression runtime's bindings of a running process (pv!).
package com.torneno.core.expr.bind;

import com.torneno.services.ServiceContext;

public class ProcessBindings extends AppianBindings {

  public ProcessBindings(ServiceContext serviceContext, Long processId) {
  }
}
