// Replacement for the expression runtime's evaluation context: the bindings and the user's service context.
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.services.ServiceContext;
import com.torneno.services.Session;
import com.torneno.suiteapi.common.ServiceLocator;

public class AppianScriptContext implements Session {

  private final AppianBindings bindings;
  private final ServiceContext serviceContext;

  public AppianScriptContext(AppianBindings bindings, ServiceContext serviceContext) {
    this.bindings = bindings;
    this.serviceContext = serviceContext;
  }

  public AppianBindings getBindings() {
    return bindings;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  /** The registered service of the class. */
  public Object findServiceMatch(ServiceContext serviceContext, Class<?> serviceClass) {
    return ServiceLocator.getService(serviceContext, serviceClass);
  }
}
