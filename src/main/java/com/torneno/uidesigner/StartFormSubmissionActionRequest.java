/*
 * Submits a process start form and moves the process forward. It first renders the start form,
 * then validates it through a memoized request so that rendering is not repeated, and returns the
 * validation response if it has messages. Otherwise it copies the submitted values into the start
 * request's parameters, either through the legacy form or from the PV bindings of a dismissal
 * event. It then asks the process engine for the next attended step, chaining to a task form,
 * reporting that the process started, or returning null.
 */
package com.torneno.uidesigner;

import com.torneno.common.logging.SitesUsageLogHelper;
import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.engine.FastProcessStartResponse;
import com.torneno.process.engine.NoRequest;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.ProcessActionResponse;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.StartFormResultResponse;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.process.runtime.processmodels.StartProcessUtil;
import com.torneno.sail.DismissalEvent;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.sites.SitesUsageAuditLogger;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;

public class StartFormSubmissionActionRequest extends AbstractActionRequest<ActionResponse> {
  private final TypeService ts;
  private final ProcessExecutionService pes;
  private final ProcessEngineService pengs;
  private final ActionRequestFactory actionRequestFactory;
  private final ServiceContextProvider serviceContextProvider;
  private final AbstractActionRequest<? extends StartFormActionResponse> startFormActionRequest;
  private final Features clientFeatures;
  /**
   * Optional and set through the fluent logger method; when null, no usage is logged, and even
   * when set it is used only for dismissal-event submissions.
   */
  private SitesUsageLogHelper logger;

  public StartFormSubmissionActionRequest(
      AbstractActionRequest<? extends StartFormActionResponse> startFormActionRequest,
      ActionRequestFactory actionRequestFactory,
      TypeService ts,
      ProcessExecutionService pes,
      ProcessEngineService pengs,
      ServiceContextProvider scp, Features clientFeatures) {
    this.actionRequestFactory = actionRequestFactory;
    this.startFormActionRequest = startFormActionRequest;
    this.ts = ts;
    this.pes = pes;
    this.pengs = pengs;
    this.serviceContextProvider = scp;
    this.clientFeatures = clientFeatures;
  }

  public StartFormSubmissionActionRequest logger(final SitesUsageLogHelper logger) {
    this.logger = logger;
    return this;
  }

  @Override
  protected ActionResponse call0() throws Exception {
    StartFormActionResponse startFormActionResponse = startFormActionRequest.call();
    // Memoizing hands the validator the response already built, so the start form is not evaluated
    // a second time.
    AbstractActionRequest<StartFormActionResponse> memoizedReq = memoize(startFormActionRequest, startFormActionResponse);

    FormValidationActionRequest formValidationActionRequest = actionRequestFactory.getFormValidationActionRequest(memoizedReq);

    ValidationActionResponse validationActionResponse = formValidationActionRequest.call();

    // A null validation response is treated as passing, and so is one without messages; only
    // messages stop the submission.
    if (validationActionResponse != null && validationActionResponse.hasValidationMessages()) {
      return validationActionResponse;
    }

    Form startForm = startFormActionResponse.getForm();
    StartProcessUtil.StartRequest sq = startFormActionResponse.getStartRequest();
    // pvs is the same array as sq._parameters, so values written into its elements are carried
    // into the engine response built below.
    ProcessVariable[] pvs = sq._parameters;

    Object formConfigurationValue = startForm.getFormConfiguration().getValue();
    if (formConfigurationValue instanceof LegacyDesignerForm) {
      LegacyDesignerForm legacyStartForm = (LegacyDesignerForm) formConfigurationValue;
      // Legacy forms fill the parameters themselves from the submitted UI config; false is passed
      // as the second argument.
      legacyStartForm.populateParametersSail(
          startFormActionResponse.getUiConfig(),
          false,
          pvs,
          ts
      );
    } else if (formConfigurationValue instanceof DismissalEvent) {
        if(logger != null) {
          logger.logUsage(SitesUsageAuditLogger.Action.SUBMIT_PROCESS_START_FORM);
        }
        DismissalEvent dismissalEvent = (DismissalEvent) formConfigurationValue;
        AppianScriptContext context = dismissalEvent.getSaveRequestEvent().getGlobalContext();
        // Only bindings in the PV domain whose key matches a start parameter are copied; other
        // bindings and unknown names are ignored.
        for (Map.Entry<Id, Value> entry : context.getBindings().entrySet()) {
          Id id = entry.getKey();
          if (Domain.PV == id.getDomain()) {
            FormParameter pv = LegacyDesignerForm.getParameterByName(pvs, id.getKey(), ts);
            if (pv != null) {
              Value value = entry.getValue();
              // A null binding stays null; otherwise the value is cast to the parameter's instance
              // type in the event's context before conversion.
              value = value == null ? null : Type.getType(pv.getInstanceType()).cast(value, context);
              TypedValue tvValue = API.fromCore().apply(value);
              // The parameter receives the raw value inside the TypedValue, or null when
              // conversion gives none.
              pv.setValue(tvValue == null ? null : tvValue.getValue());
            }
          }
        }
      } else {
        // Any other form configuration is not submitted: the rendered form comes back unchanged
        // and the engine is not called.
        return  startFormActionResponse;
      }

      ProcessActionResponse response;
      // A start form request resumes at its point id, while a direct start runs the execution
      // model with its expressionable variables; both share the same parameters.
      if (sq._isStartFormRequest) {
        response = new StartFormResultResponse(sq._pointId, sq._parameters, true);
      } else {
        response = new FastProcessStartResponse(sq._executionProcessModelId, null, sq._parameters, sq._expressionablePvs, true);
      }

      // The engine runs until it reaches the next step that needs a user, and the type of request
      // it returns picks the response.
      ProcessActionRequest paq = pengs.processToNextAttended(response);

      if (paq instanceof TaskRequest) {
        TaskRequest taskRequest = (TaskRequest) paq;
        
        // The follow-up task form keeps the start form's format and honours the client's task
        // preview support.
        TaskFormUiSource uiSource = new TaskFormUiSource(
            taskRequest, pes, serviceContextProvider, true, clientFeatures.supportsTaskPreview())
        .formFormat(startFormActionResponse.getFormat());
        
        TaskFormActionRequest req = actionRequestFactory.getTaskFormActionRequest(uiSource, null, false);
        return req.call();
      } else if (paq instanceof NoRequest) {
        // No further attended step, so the user only learns the id of the process that was
        // started.
        return new ProcessStartedActionResponse(((NoRequest) paq).getProcessId());
      } else {
        // Any other engine request type gives a null response to the caller.
        return null;
      }
  }
  
  @Override
  public Environment getEnvironment() {
    // Shares the wrapped start form request's environment, so both run against the same UI source.
    return startFormActionRequest.getEnvironment();
  }
  
}
