/*
 * Submits or saves a task form. call0 runs the wrapped task form request, validates the response,
 * and returns the validation response if it has messages. It then branches on the form
 * configuration value. A LegacyDesignerForm fills activity parameters from the UI config. A
 * DismissalEvent either hands off for navigation actions or copies AC-domain bindings into the
 * parameters. Any other value returns the form response unchanged. A save only stores the
 * parameters. A submit runs the activity synchronously under an escalated context, asks the engine
 * for the next attended step, and renders that task's form when one exists.
 */
package com.torneno.uidesigner;

import com.torneno.common.logging.SitesUsageLogHelper;
import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.plugins.AppianUserManager;
import com.torneno.process.engine.ActivityRequest;
import com.torneno.process.engine.ActivityResultResponse;
import com.torneno.process.engine.NoRequest;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.activities.AcpHelper;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.process.runtime.framework.ActivityExecutor;
import com.torneno.process.runtime.framework.ActivityExecutorFactory;
import com.torneno.process.runtime.framework.ActivityResultResponseFactory;
import com.torneno.sail.DismissalEvent;
import com.torneno.services.EscalatedServiceContext;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.sites.SitesUsageAuditLogger;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class TaskFormSubmissionActionRequest extends AbstractActionRequest<ActionResponse>{
  private static final Logger LOG = Logger.getLogger(TaskFormSubmissionActionRequest.class);
  private final TypeService ts;
  private final ProcessExecutionService pes;
  private final ProcessEngineService pengs;
  private final ActionRequestFactory actionRequestFactory;
  private final ServiceContextProvider serviceContextProvider;
  /**
   * Runs once at the start of call0; its Environment also serves as this request's environment.
   */
  private final AbstractActionRequest<? extends TaskFormActionResponse> taskFormActionRequest;
  private final boolean isSaveAction;
  private final Features clientFeatures;
  /**
   * Optional usage logger set through logger(); while it is null, no usage is logged.
   */
  private SitesUsageLogHelper logger;

  public TaskFormSubmissionActionRequest(
      AbstractActionRequest<? extends TaskFormActionResponse> taskFormActionRequest,
      ActionRequestFactory actionRequestFactory, TypeService ts,
      ProcessExecutionService pes,
      ProcessEngineService pengs, ServiceContextProvider serviceContextProvider,
      boolean isSaveAction, Features clientFeatures) {
    this.actionRequestFactory = actionRequestFactory;
    this.taskFormActionRequest = taskFormActionRequest;
    this.ts = ts;
    this.pes = pes;
    this.pengs = pengs;
    this.serviceContextProvider = serviceContextProvider;
    this.isSaveAction = isSaveAction;
    this.clientFeatures = clientFeatures;
  }

  /**
   * Fluent setter that returns this, so it can be chained after the constructor.
   */
  public TaskFormSubmissionActionRequest logger(SitesUsageLogHelper logger) {
    this.logger = logger;
    return this;
  }

  @Override
  protected ActionResponse call0() throws Exception {
    // The computed response is memoized onto the request, and validation is built from that
    // memoized request.
    TaskFormActionResponse formActionResponse = taskFormActionRequest.call();
    AbstractActionRequest<TaskFormActionResponse> memoizedReq = memoize(taskFormActionRequest, formActionResponse);

    FormValidationActionRequest formValidationActionRequest = actionRequestFactory.getFormValidationActionRequest(memoizedReq);
    ValidationActionResponse validationActionResponse = formValidationActionRequest.call();
    // Any validation message stops the submission and goes back as the response; a null validation
    // response counts as having no messages.
    if (validationActionResponse != null && validationActionResponse.hasValidationMessages()) {
      return validationActionResponse;
    }

    TaskFormUiSource uiSource = formActionResponse.getUiSource();
    TaskRequest tr = uiSource.getTaskRequest();
    Environment env = taskFormActionRequest.getEnvironment();
    LegacyDesignerForm.FormFormats format = env.getFormat();
    ActivityExecutionMetadata acm = tr.getMetadata();
    ActivityClassParameter[] acps = acm.getParameters();
    Form taskForm = formActionResponse.getForm();
    Object formConfigurationValue = taskForm.getFormConfiguration().getValue();
    // A local copy, so the dismissal path can force a full submit without changing the field.
    boolean isSaveAction = this.isSaveAction;
    if (formConfigurationValue instanceof LegacyDesignerForm) {
      // legacy XML form submission
      LegacyDesignerForm legacyTaskForm = (LegacyDesignerForm) formConfigurationValue;
      UiConfigLike uiConfig = formActionResponse.getUiConfig();
      legacyTaskForm.populateParametersSail(uiConfig, isSaveAction, acps, ts);
    } else if (formConfigurationValue instanceof DismissalEvent) {
      // The dismissal event carries the chosen action and the submitted activity context
      DismissalEvent dismissalEvent = (DismissalEvent) formConfigurationValue;
      SaveRequestEvent saveRequestEvent = dismissalEvent.getSaveRequestEvent();
      SaveRequestEvent.Action dismissalEventAction = dismissalEvent.getAction();
      // Chain-back skips saving and executing and returns whatever the previous-task request
      // produces.
      if (TaskFormUiSource.CHAIN_BACK.equals(dismissalEventAction)) {
        PreviousTaskActionRequest previousReq = actionRequestFactory.getPreviousTaskActionRequest(uiSource, clientFeatures);
        return previousReq.call();
      }

      // These four actions return a response naming the action, and the parameters are left
      // untouched.
      if (TaskFormUiSource.UNACCEPT.equals(dismissalEventAction) || TaskFormUiSource.GO_BACK.equals(dismissalEventAction)
          || TaskFormUiSource.REJECT_TASK.equals(dismissalEventAction) || TaskFormUiSource.REASSIGN_TASK.equals(dismissalEventAction)) {
        return new ActionBasedActionResponse(dismissalEventAction);
      }

      if (logger != null) {
        logger.logUsage(SitesUsageAuditLogger.Action.SUBMIT_PROCESS_TASK_FORM);
      }

      // A dismissal that reaches here always submits, so the save branch below is skipped even
      // when this request was created as a save.
      isSaveAction = false;

      // Copy the activity class parameter values bound in the global context
      AppianScriptContext context = saveRequestEvent.getGlobalContext();
      Set<Map.Entry<Id, Value>> bindings = context.getBindings().entrySet();
      for (Map.Entry<Id, Value> entry : bindings) {
        Id id = entry.getKey();
        // Only bindings in the AC domain map to activity class parameters; the others are skipped.
        if (Domain.AC != id.getDomain()) {
          continue;
        }

        // A null binding stays null. Otherwise the value is cast to the matching parameter's
        // instance type within the script context, converted to a TypedValue, and its plain value
        // is stored on the parameter.
        FormParameter acp = LegacyDesignerForm.getParameterByName(acps, id.getKey(), ts);
        Value value = entry.getValue();
        value = value == null ? null : Type.getType(acp.getInstanceType()).cast(value, context);
        TypedValue tvValue = API.fromCore().apply(value);
        acp.setValue(tvValue == null ? null : tvValue.getValue());
      }
    } else {
      // Neither legacy nor dismissal: nothing is saved or executed, and the form response is
      // returned as is.
      return formActionResponse;
    }

    // A save only stores the parameters and is not chained
    if (isSaveAction) {
      // Password values are cleared for transport before the parameters are stored against the
      // task's point id. The form response is then returned, so the same form is shown again.
      new AcpHelper(acps).clearPasswordOnTransport();
      pes.saveActivityParameters(tr.getPointId(), acps);
      return formActionResponse;
    }

    // Escalated service context created for use in the activity executor.
    ServiceContext sc = serviceContextProvider.get();
    // The context is escalated with the task's grantor username and handed to the synchronous
    // executor built next. That executor's save flag is always false here, because a save has
    // already returned.
    EscalatedServiceContext eSc = ServiceContextFactory.createEscalatedServiceContext(sc, tr.getGrantorUsername());

    // Execute the activity synchronously
    ActivityExecutor executor = ActivityExecutorFactory.createSync(acm,
        env.getHttpReq(),
        0,
        isSaveAction,
        Maps.<String, String>newHashMap(),
        eSc,
        new AppianUserManager().getUser());

    Locale locale = sc.getLocale();
    final ActivityResultResponse arr = ActivityResultResponseFactory.execute(tr,
        acps,
        executor,
        pengs,
        locale);

    ProcessActionRequest nextPaq = null;
    try {
      // A PrivilegeException becomes a TASK_SUBMISSION_NOT_OWNER error; any other engine exception
      // is wrapped in a runtime exception.
      nextPaq = pengs.processToNextAttended(arr);
    } catch (PrivilegeException e) {
      throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_SUBMISSION_NOT_OWNER, ""));
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    }

    if (nextPaq instanceof ActivityRequest) {
      if (logger != null) {
        logger.logUsage(SitesUsageAuditLogger.Action.VIEW_PROCESS_TASK_FORM);
      }

      // The next task's UI source keeps this request's form format, and a null UI config is passed
      // for the next task's form request.
      TaskFormUiSource nextUiSource = new TaskFormUiSource((TaskRequest)nextPaq, pes, serviceContextProvider,
          true, clientFeatures.supportsTaskPreview())
          .formFormat(format);
      TaskFormActionRequest req = actionRequestFactory.getTaskFormActionRequest(nextUiSource, null);
      return req.call();
    } else if (nextPaq instanceof NoRequest) {
      // No further attended step, so the response is null.
      return null;
    } else {
      // Any other request type is logged with the activity class name and point id, then fails
      // with a generic runtime error.
      LOG.error("The activity's [name=" + acm.getJavaActivityClassname() +
                ",id=" + tr.getPointId() + "] Process Action Request did not correspond to any of the expected types.");
      throw new AppianException(ErrorCode.GENERIC_RUNTIME_ERROR);
    }
  }

  @Override
  public Environment getEnvironment() {
    // Shares the wrapped form request's Environment, so both requests see the same format and HTTP
    // request.
    return taskFormActionRequest.getEnvironment();
  }
}
