package com.torneno.uidesigner;

import com.torneno.process.engine.StartFormRequest;
import com.torneno.services.spring.ServiceContextProvider;
import com.google.common.base.Preconditions;

/**
 * Makes the UI source of the start form of a running process, for the current user.
 */
public class UiSourceFactoryImpl implements UiSourceFactory {

  private final ServiceContextProvider serviceContextProvider;

  public UiSourceFactoryImpl(ServiceContextProvider serviceContextProvider) {
    // A null provider fails here, when the factory is built, not at the first form.
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
  }

  @Override
  public StartFormUiSource getStartFormUiSource(Long pmId, StartFormRequest sfq) {
    // A new source on each call; this override declares no checked exceptions, so it never throws
    // them.
    return new StartFormUiSource(pmId, sfq, serviceContextProvider);
  }
}
