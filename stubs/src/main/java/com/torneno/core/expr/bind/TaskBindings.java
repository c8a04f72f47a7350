// Replacement for the expression runtime's bindings of a task (ac!, tp!).
package com.torneno.core.expr.bind;

import com.torneno.core.API;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Type;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ActivityClassParameter;

/** Binds ac!name to the stored value of each parameter of the task, and tp!owner to the task's owner. */
public class TaskBindings extends AppianBindings {

  public TaskBindings(ServiceContext serviceContext, Long taskId) {
    InMemoryProcessEngine engine =
        (InMemoryProcessEngine) ServiceLocator.getService(serviceContext, "process-engine-service");
    for (ActivityClassParameter acp : engine.getTaskParameters(taskId)) {
      put(new Id(Domain.AC, acp.getName()), API.typedValueToValue(acp));
    }
    String[] owners = engine.getTaskDetails(taskId).getOwners();
    put(new Id(Domain.TP, "owner"), Type.USER.valueOf(owners.length == 0 ? null : owners[0]));
  }
}
