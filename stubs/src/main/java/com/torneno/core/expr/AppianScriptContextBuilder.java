// Replacement for the expression runtime's builder of evaluation contexts.
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.services.ServiceContext;

public final class AppianScriptContextBuilder {

  private AppianBindings bindings = new AppianBindings();
  private ServiceContext serviceContext;

  private AppianScriptContextBuilder() {
  }

  public static AppianScriptContextBuilder init() {
    return new AppianScriptContextBuilder();
  }

  public AppianScriptContextBuilder bindings(AppianBindings bindings) {
    this.bindings = bindings;
    return this;
  }

  public AppianScriptContextBuilder serviceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
    return this;
  }

  public AppianScriptContext build() {
    return new AppianScriptContext(bindings, serviceContext);
  }
}
