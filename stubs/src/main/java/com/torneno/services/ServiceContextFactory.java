// Replacement for the platform's factory of service contexts.
package com.torneno.services;

public final class ServiceContextFactory {

  private ServiceContextFactory() {
  }

  public static EscalatedServiceContext createEscalatedServiceContext(ServiceContext context, String grantor) {
    return new EscalatedServiceContext(context, grantor);
  }
}
