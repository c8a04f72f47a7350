/*
 * Builds each request type by passing the matching subset of injected services into its
 * constructor. The process execution and engine services are fetched from the legacy provider on
 * each call rather than held in fields, while the stored services are checked non-null once at
 * construction. The factory hands itself to the previous-task and submission requests. For
 * validation, the locale is read from the current service context at the moment the request is
 * built.
 */
package com.torneno.uidesigner;

import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.forms.LegacyFormService;
import com.torneno.process.ActiveFormResolver;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.record.RelatedActionExecutionHelper;
import com.torneno.sail.UiService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Preconditions;

public class ActionRequestFactoryImpl implements ActionRequestFactory {

  private final TypeService typeService;
  private final PortalNotificationService portalNotificationService;
  private final LegacyServiceProvider legacyServiceProvider;
  private final UiService uiService;
  private final LegacyFormService legacyFormService;
  private final ServiceContextProvider serviceContextProvider;
  private final ProcessDesignService processDesignService;
  private final ExtendedUserService extendedUserService;
  private final UiSourceFactory uiSourceFactory;

  /**
   * Construction throws NullPointerException if any of the nine stored services is null, because
   * Preconditions.checkNotNull runs before each field is assigned.
   */
  public ActionRequestFactoryImpl(TypeService typeService, PortalNotificationService portalNotificationService,
                                  LegacyServiceProvider legacyServiceProvider, UiService uiService,
                                  LegacyFormService legacyFormService, ServiceContextProvider serviceContextProvider,
                                  ProcessDesignService processDesignService,
                                  ActiveFormResolver activeFormResolver,
                                  RelatedActionExecutionHelper relatedActionExecutionHelper,
                                  ExtendedUserService extendedUserService,
                                  UiSourceFactory uiSourceFactory) {
    super();
    this.typeService = Preconditions.checkNotNull(typeService);
    this.portalNotificationService = Preconditions.checkNotNull(portalNotificationService);
    this.legacyServiceProvider = Preconditions.checkNotNull(legacyServiceProvider);
    this.uiService = Preconditions.checkNotNull(uiService);
    this.legacyFormService = Preconditions.checkNotNull(legacyFormService);
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
    this.processDesignService = Preconditions.checkNotNull(processDesignService);
    this.extendedUserService = Preconditions.checkNotNull(extendedUserService);
    this.uiSourceFactory = Preconditions.checkNotNull(uiSourceFactory);
  }

  /**
   * Passes this factory into the request, together with freshly fetched process services, the UI
   * source factory and the client features.
   */
  @Override
  public PreviousTaskActionRequest getPreviousTaskActionRequest(TaskFormUiSource uiSource, Features clientFeatures) {
    return new PreviousTaskActionRequest(uiSource, this, getProcessExecutionService(), processDesignService,
            getProcessEngineService(), serviceContextProvider, uiSourceFactory, clientFeatures);
  }

  @Override
  public StartFormActionRequest getStartFormActionRequest(StartFormUiSource uiSource, UiConfigLike uiConfig) {
    return new StartFormActionRequest(uiSource, uiConfig, uiService);
  }

  /**
   * Delegates with failIfNotMobileEnabled set to false, so callers of this overload get the same
   * request as passing false explicitly.
   */
  @Override
  public TaskFormActionRequest getTaskFormActionRequest(TaskFormUiSource uiSource, UiConfigLike uiConfig) {
    return getTaskFormActionRequest(uiSource, uiConfig, false);
  }

  @Override
  public TaskFormActionRequest getTaskFormActionRequest(TaskFormUiSource uiSource, UiConfigLike uiConfig, boolean failIfNotMobileEnabled) {
    return new TaskFormActionRequest(uiSource, uiConfig, legacyFormService, uiService, typeService,
            portalNotificationService, getProcessExecutionService(), processDesignService, getProcessEngineService(),
            serviceContextProvider, failIfNotMobileEnabled);
  }

  /**
   * Fetched from the legacy provider on every call instead of being cached, so each built request
   * gets whatever instance the provider returns at that moment; the same applies to the engine
   * service below.
   */
  private ProcessExecutionService getProcessExecutionService() {
    return legacyServiceProvider.getProcessExecutionService();
  }

  private ProcessEngineService getProcessEngineService() {
    return legacyServiceProvider.getProcessEngineService();
  }

  /**
   * Wraps the given task form request; savePressed and the client features are passed through
   * unchanged, and this factory is passed in as well.
   */
  @Override
  public TaskFormSubmissionActionRequest getTaskFormSubmissionActionRequest(TaskFormActionRequest req,
                                                                            boolean savePressed, Features clientFeatures) {
    return new TaskFormSubmissionActionRequest(req, this, typeService, getProcessExecutionService(),
            getProcessEngineService(), serviceContextProvider, savePressed, clientFeatures);
  }

  /**
   * Reads the locale through serviceContextProvider.get() while the request is being built, so a
   * service context must be available to the calling thread at that point, and the request
   * receives that locale value.
   */
  @Override
  public FormValidationActionRequest getFormValidationActionRequest(
          AbstractActionRequest<? extends FormActionResponse> request) {
    return new FormValidationActionRequest(request, typeService, serviceContextProvider.get().getLocale());
  }

  /**
   * Accepts any request whose result is a start form response, such as one produced by
   * AbstractActionRequest.memoize.
   */
  @Override
  public StartFormSubmissionActionRequest getStartFormSubmissionActionRequest(
          AbstractActionRequest<? extends StartFormActionResponse> request, Features clientFeatues) {
    return new StartFormSubmissionActionRequest(request, this, this.typeService, getProcessExecutionService(),
            getProcessEngineService(), serviceContextProvider, clientFeatues);
  }

  /**
   * Unlike the process requests, this one takes no process services; it gets the extended user
   * service, which it uses to apply the new password.
   */
  @Override
  public ChangePasswordActionRequest getChangePasswordActionRequest(ChangePasswordUiSource uiSource,
          UiConfigLike uiConfig) {
    return new ChangePasswordActionRequest(uiService, uiSource, uiConfig, serviceContextProvider, extendedUserService);
  }

}
