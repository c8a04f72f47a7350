/*
 * Moves a user back to the previous step in a task chain and returns that step's form. For mobile
 * formats, call0 first checks that the previous step can be shown: a preceding chained task must
 * be mobile-enabled or use FormConfig.SAIL_FORM, and otherwise the process start form must be
 * mobile-enabled. It then has the process engine process a BackResponse. A task result is accepted
 * and loaded through a new TaskFormUiSource, and a start form result through a StartFormUiSource.
 * A process model id found during the mobile check is reused rather than fetched again.
 */
package com.torneno.uidesigner;

import com.torneno.process.engine.BackResponse;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.StartFormRequest;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModelDetails;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.google.common.base.Preconditions;

/**
 * Request to load previous Task in chain.
 * 
 */
public class PreviousTaskActionRequest extends AbstractActionRequest<FormActionResponse> implements ActionRequest
{
  private final TaskFormUiSource uiSource;
  private final ActionRequestFactory actionRequestFactory;
  private final ProcessExecutionService pes;
  private final ProcessEngineService pengs;
  private final ProcessDesignService pds;
  private final ServiceContextProvider serviceContextProvider;
  private final UiSourceFactory uiSourceFactory;
  /**
   * Built once from the original source, so the environment reflects the task being left, not the
   * one returned.
   */
  private final Environment env;

  /**
   * Decides whether the new task source supports task preview.
   */
  private final Features clientFeatures;

  public PreviousTaskActionRequest(TaskFormUiSource uiSource,
                                   ActionRequestFactory actionRequestFactory,
                                   ProcessExecutionService pes,
                                   ProcessDesignService pds,
                                   ProcessEngineService pengs,
                                   ServiceContextProvider serviceContextProvider,
                                   UiSourceFactory uiSourceFactory,
                                   Features clientFeatures)
                                   {
    this.uiSource = uiSource;
    this.actionRequestFactory = actionRequestFactory;
    this.pes = pes;
    this.pds = pds;
    this.pengs = pengs;
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
    this.uiSourceFactory = uiSourceFactory;
    this.env = new Environment(uiSource);
    this.clientFeatures = clientFeatures;
                                   }

  @Override
  public FormActionResponse call0() throws Exception
  {
    // The same format is applied to whichever form is returned, so a mobile caller gets mobile
    // formatting.
    LegacyDesignerForm.FormFormats format = uiSource.getFormFormats();
    TaskRequest tr = uiSource.getTaskRequest();
    Long processId = tr.getProcessId();

    // This will be populated if we're about to return a start form,
    // so that we don't need to retrieve it again in other code.
    Long pmId = null;

    // If we're on a mobile form, the previous task could be not mobile-enabled.
    // Currently we can't deal with that, so check to see whether the preceding task is correct.
    if (format.isMobileEnabled())
    {
      ActivityExecutionMetadata metadata = tr.getMetadata();
      if (metadata.hasPrecedingChainedActivity())
      {
        TaskDetails taskForm = pes.getTaskDetails(metadata.getPrecedingChainedActivity());
        if (taskForm.isMobileEnabled() || taskForm.getFormType() == FormConfig.SAIL_FORM)
        {
          // Task is a mobile form or has form type 3. No problem.
        }
        else
        {
          // This is a mismatch that we can't recover from, so throw an exception.
          throw new AppianRuntimeException(ErrorCode.FORMS_NOT_MOBILE_ENABLED, metadata.getId());
        }
      }
      else
      {
        // Note that we're not just calling getPmIdForProcess here, because it might just be a fallthrough
        // and we want to make sure we don't re-retrieve the pmId later.
        pmId = getPmId(processId);
        // The request pairs the process id with the model's start form config.
        StartFormRequest sfq = getStartFormRequest(pmId, processId);
        // The response is discarded; the call only throws when the start form is not
        // mobile-enabled.
        getValidatedStartFormActionResponse(pmId, sfq);
      }
    }

    // The type of the engine's result decides whether a task or the start form comes next.
    ProcessActionRequest paq = pengs.process(new BackResponse(tr));
    if (paq instanceof TaskRequest) {
      TaskRequest previousTaskRequest = (TaskRequest) paq;
      // The task is accepted before its form is loaded; lingering tasks are skipped because they
      // are already accepted.
      acceptTask(pes, previousTaskRequest.getMetadata());
      // This local uiSource shadows the field, which still refers to the task being left.
      TaskFormUiSource uiSource = new TaskFormUiSource(previousTaskRequest, pes, serviceContextProvider, true, clientFeatures.supportsTaskPreview()).formFormat(format);
      TaskFormActionRequest req = actionRequestFactory.getTaskFormActionRequest(uiSource, null);
      return req.call();
    } else if (paq instanceof StartFormRequest) {
      // Reuses the id from the mobile check when present; otherwise it is looked up now.
      pmId = pmId == null ? getPmId(processId) : pmId;
      return getStartFormActionResponse(pmId, (StartFormRequest)paq);
    } else {
      // Should never get here
      throw new IllegalStateException();
    }
  }

  /**
   * Wraps the process model's start form config with the given process id; it fails if the model
   * details cannot be read.
   */
  public StartFormRequest getStartFormRequest(Long pmId, Long processId) throws AppianException {
    ProcessModelDetails pmDetails = pds.getProcessModelDetails(pmId);
    StartFormRequest sfq = new StartFormRequest();
    sfq.setProcessId(processId);
    sfq.setStartForm(pmDetails.getFormConfig());
    return sfq;
  }

  private StartFormActionResponse getValidatedStartFormActionResponse(final Long pmId, final StartFormRequest sfq) throws AppianException
  {

    StartFormActionResponse startFormActionResponse = getStartFormActionResponse(pmId, sfq);
    Form startForm = startFormActionResponse.getForm();
    if (!startForm.isMobileEnabled())
    {
      // The error names the process id rather than the model id.
      throw new AppianRuntimeException(ErrorCode.FORMS_NOT_MOBILE_ENABLED, sfq.getProcessId());
    }
    return startFormActionResponse;
  }

  private StartFormActionResponse getStartFormActionResponse(Long pmId, StartFormRequest sfq) throws InvalidProcessModelException, PrivilegeException {
    LegacyDesignerForm.FormFormats format = uiSource.getFormFormats();
    // Carries the original format to the start form source.
    StartFormUiSource startFormUiSource = uiSourceFactory.getStartFormUiSource(pmId, sfq).formFormat(format);
    StartFormActionRequest req = actionRequestFactory.getStartFormActionRequest(startFormUiSource, null);
    return req.call();
  }

  /**
   * Prefers the model id from the task's metadata; if any step of that chain throws or yields
   * null, it asks the execution service for the process's model id.
   */
  private Long getPmId(Long processId) throws InvalidProcessModelException, InvalidProcessException
  {
    try
    {
      Long pmId = uiSource.getTaskRequest().getMetadata().getActivityProperties().getProcessModelProperties().getId();
      if (pmId != null)
      {
        return pmId;
      }
    }
    catch(Exception e)
    {
      // metadata might not have a process model and return null
    }
    return pes.getPmIdForProcess(processId);
  }

  private void acceptTask(ProcessExecutionService pes, ActivityExecutionMetadata metadata) throws InvalidActivityException, PrivilegeException, InvalidStateException
  {
    Long taskId = metadata.getId();
    // Tasks that are lingering are already accepted
    if (!metadata.isLingering())
    {
      // Any status other than TASK_ACCEPTANCE_SUCCESS throws InvalidStateException, so the
      // previous task's form is never loaded.
      int acceptStatus = pes.acceptTask(taskId);
      if (acceptStatus != ProcessExecutionService.TASK_ACCEPTANCE_SUCCESS.intValue())
      {
        throw new InvalidStateException("User can't see task with id " + taskId + " because he doesn't own it");
      }
    }
  }

  @Override
  public Environment getEnvironment()
  {
    return env;
  }
}
