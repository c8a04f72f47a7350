// Replacement for the platform's escalated service context: the user's context run with a grantor's rights.
package com.torneno.services;

public class EscalatedServiceContext extends ServiceContext {

  public EscalatedServiceContext(ServiceContext context, String grantor) {
    super(context.getName(), context.getLocale());
  }
}
