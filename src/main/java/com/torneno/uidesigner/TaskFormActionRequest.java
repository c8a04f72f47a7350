/*
 * Builds the form for a process task and wraps it, with its task request, UI source and UI config,
 * in a TaskFormActionResponse. call0 chooses a path with uiSource.isDuiForm(). UI framework tasks
 * reevaluate the interface through UiService. Other tasks build a LegacyDesignerForm from the
 * activity's dynamic form elements and parameters, and LegacyFormService copies it into a fresh
 * CanonicalForm. Both paths then set the task id and a task or quick-task type on the form.
 * getEnvironment returns the Environment built once in the constructor.
 */
package com.torneno.uidesigner;

import com.torneno.forms.JsonLink;
import com.torneno.forms.LegacyFormService;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormConstants;
import com.torneno.process.runtime.forms.FormsConfiguration;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.process.runtime.forms.components.Button;
import com.torneno.process.runtime.forms.mismatchers.RuntimeMismatchException;
import com.torneno.process.runtime.forms.mismatchers.TaskNotification;
import com.torneno.process.runtime.forms.visitors.PagingGridVisitor;
import com.torneno.sail.DismissalEvent;
import com.torneno.sail.UiService;
import com.torneno.sail.UiSource;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.TaskProperties;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.UiConfigLike;
import com.torneno.util.BundleUtils;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TaskFormActionRequest extends AbstractActionRequest<TaskFormActionResponse> implements ActionRequest {
  private final TaskFormUiSource uiSource;
  private final UiConfigLike uiConfig;
  /**
   * The forms configuration is read once, when the request is built; only its strict-mode flag is
   * used, when a legacy form is constructed.
   */
  private final FormsConfiguration conf = ConfigurationFactory.getConfiguration(FormsConfiguration.class);
  private final LegacyFormService legacyFormService;
  private final UiService uis;
  private final TypeService ts;
  private final PortalNotificationService pns;
  private final ServiceContextProvider serviceContextProvider;
  /**
   * When true, a legacy form whose isMobileEnabled() is false ends the request with a
   * FORMS_NOT_MOBILE_ENABLED error. UI framework forms are always marked mobile enabled, so this
   * flag never stops them.
   */
  private final boolean failIfNotMobileEnabled;
  private final Environment env;

  public TaskFormActionRequest(TaskFormUiSource uiSource, UiConfigLike uiConfig, LegacyFormService legacyFormService, UiService uis,
      TypeService ts, PortalNotificationService pns, ProcessExecutionService pes, ProcessDesignService pds,
      ProcessEngineService pengs, ServiceContextProvider serviceContextProvider, boolean failIfNotMobileEnabled) {
    this.uiSource = uiSource;
    this.uiConfig = uiConfig;
    this.legacyFormService = legacyFormService;
    this.uis = uis;
    this.ts = ts;
    this.pns = pns;
    // Only the service context provider is null-checked, so a null one fails here at once; it
    // supplies the user name and locale used while building legacy forms.
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
    this.failIfNotMobileEnabled = failIfNotMobileEnabled;
    this.env = new Environment(uiSource);
  }

  @Override
  public TaskFormActionResponse call0() {
    TaskRequest taskReq = uiSource.getTaskRequest();
    ActivityExecutionMetadata metadata = taskReq.getMetadata();
    final CanonicalForm form;
    if (uiSource.isDuiForm()) {
      String formTitle = metadata.getActivityProperties().getTaskProperties().getDisplayName();
      form = getUIFrameworkForm(uiSource, formTitle, uiConfig, uis);
    } else {
      form = new CanonicalForm();
      LegacyDesignerForm legacyForm = getLegacyFormForTask(failIfNotMobileEnabled);
      legacyFormService.populateForm(form, legacyForm);
    }
    form.setTaskId(taskReq.getMetadata().getId());
    // A lingering activity is shown as a quick task form; any other task gets the plain task form
    // type.
    form.setType(taskReq.getMetadata().isLingering() ? Form.FormType.QUICK_TASK_FORM : Form.FormType.TASK_FORM);
    return new TaskFormActionResponse(taskReq, form, uiSource, uiConfig);
  }

  /**
   * Builds the legacy form from the task's dynamic form elements and activity parameters, using a
   * paging grid visitor bound to the base URI and task id. It then applies the mobile and chaining
   * rules and assembles JSON links and metadata for the task.
   */
  private LegacyDesignerForm getLegacyFormForTask(boolean failIfNotMobileEnabled) {
    TaskRequest taskReq = uiSource.getTaskRequest();
    LegacyDesignerForm.FormFormats format = uiSource.getFormFormats();
    Long taskId = taskReq.getMetadata().getId();
    ActivityExecutionMetadata acm = taskReq.getMetadata();
    FormElement[] elements = acm.getForm().getDynamicForm().getElements();

    String baseUri = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();
    final LegacyDesignerForm form;
    // A mismatch between the form definition and the runtime data is first reported as a portal
    // notification that names the task and process and is sent under the current user's name. It
    // is then rethrown wrapped in a runtime exception, so the request fails after the notification
    // goes out.
    try {
      form = new LegacyDesignerForm(conf.isFormsStrictMode(), elements,
          acm.getParameters(), serviceContextProvider.get(), format,
          new PagingGridVisitor.Builder(baseUri, ts).taskId(taskId).build());
    } catch (RuntimeMismatchException e) {
      TaskProperties tp = acm.getActivityProperties().getTaskProperties();
      ProcessProperties pp = acm.getActivityProperties().getProcessProperties();
      e.sendNotification(pns, serviceContextProvider.get().getName(), new TaskNotification(tp.getName(), tp.getId(), pp.getName(), pp.getId()));
      throw new AppianRuntimeException(e);
    }

    if (failIfNotMobileEnabled && !form.isMobileEnabled()) {
      throw new AppianRuntimeException(ErrorCode.FORMS_NOT_MOBILE_ENABLED, taskId);
    }

    // If task is chained, replace submit button labels with "Continue" instead of "Submit"
    if (acm.isChained()) {
      List<Button> buttons = form.getComponentsByTypeName("button");
      for (Button b : buttons) {
        // Matches on the id defaultSubmit or on the exact, case-sensitive label Submit, so a
        // button labeled submit keeps its label. The new text comes from this class's resource
        // bundle in the user's locale.
        if (b.getId().equals("defaultSubmit") || b.getButtonLabel().equals("Submit")) {
          b.setButtonLabel(getText("Continue", getLocale()));
        }
      }
    }

    JSONObject taskObject = form.asJSONObject();

    // Each link URL is the suite base URI, a slash, and a URL template from Constants expanded
    // with the task id or the task's feed entry id.
    JSONObject links = new JSONObject();
    links.put(FormConstants.Links.FAVORITE.getProperty(),
        new JsonLink(baseUri + "/" + Constants.TempoUrls.UNFAVORITE.expand(FeedEntryCategory.TASK.createUniqueId(taskId)))
            .build());
    links.put(Constants.LinkRel.UPLOAD.toString(),
        new JsonLink(baseUri + "/" + Constants.TempoUrls.FILE_SERVLET.expand())
            .build());
    links.put(Constants.LinkRel.UPLOAD_WEB.toString(),
        new JsonLink(baseUri + "/" + Constants.TempoUrls.WEB_FILE_SERVLET.expand())
            .build());
    links.put(FormConstants.Links.SELF.getProperty(),
        new JsonLink(baseUri + "/" + Constants.TempoUrls.TASK_FORM.expand(taskId.toString()))
            .build());
    links.put(FormConstants.Links.SUBMIT.getProperty(),
        new JsonLink(baseUri + "/" + Constants.TempoUrls.TASK.expand(taskId.toString()))
            .build());
    // A values link is added only for tasks that are not lingering. A go-back link, labeled from
    // the GoBack bundle key, is added only when the activity enables its back button.
    if (!acm.isLingering()) {
      links.put(FormConstants.Links.VALUES.getProperty(),
          new JsonLink(
              baseUri + "/" + Constants.TempoUrls.TASK_FORM_VALUES.expand(taskId.toString()))
              .build());
    }
    if (acm.isBackButtonEnabled()) {
      links.put(FormConstants.Links.PREVIOUS_TASK.getProperty(),
          new JsonLink(getText("GoBack", getLocale()),
              baseUri + "/" + Constants.TempoUrls.TASK_STATUS_PREVIOUS.expand(taskId.toString()))
              .build());
    }

    JSONObject metadata = new JSONObject();
    metadata.put(FormConstants.MetadataProperties.ACTIVITY_ID.getProperty(), taskId);
    metadata.put(FormConstants.MetadataProperties.IS_FAVORITE.getProperty(), taskReq.getDetails().getFavorite());
    metadata.put(FormConstants.MetadataProperties.DISPLAY_NAME.getProperty(), acm.getActivityProperties().getTaskProperties().getDisplayName());
    metadata.put(FormConstants.MetadataProperties.LINKS.getProperty(), links);
    // A task form is never a start form, so this flag is fixed to false.
    metadata.put(FormConstants.MetadataProperties.IS_START_FORM.getProperty(), false);
    metadata.put(FormConstants.MetadataProperties.IS_QUICK_TASK_FORM.getProperty(), acm.isLingering());
    metadata.put(FormConstants.MetadataProperties.IS_MOBILE_ENABLED.getProperty(), form.isMobileEnabled());
    taskObject.put("metadata", metadata);
    return form;
  }

  private Locale getLocale() {
    return serviceContextProvider.get().getLocale();
  }

  /**
   * Looks up key in the resource bundle tied to this class for the given locale and fills in
   * params; it supplies the Continue and GoBack labels.
   */
  static String getText(String key, Locale locale, Object... params) {
    return BundleUtils.getText(TaskFormActionRequest.class, locale, key, params);
  }

  /**
   * A DismissalEvent thrown during reevaluation is wrapped as a DEFERRED typed value. Because its
   * value is not a CanonicalForm, it falls into the else branch and becomes the new form's
   * configuration, which the submission request later checks for. Example: DEFERRED holding a
   * CanonicalForm returns that form; DEFERRED holding a DismissalEvent gives a non-empty form
   * configured with the event; a null result gives an empty form.
   */
  static CanonicalForm getUIFrameworkForm(
      final UiSource uiSource, final String formTitle, UiConfigLike uiConfig, UiService uis) {
    TypedValue uiAsTv;
    try {
      uiAsTv = uis.reevaluateUi(uiSource, uiConfig);
    } catch (final DismissalEvent dismissalEvent) {
      uiAsTv = new TypedValue(AppianTypeLong.DEFERRED, dismissalEvent);
    }
    // If the form evaluated, create a CanonicalForm from it. Otherwise, leave
    // the form config as null
    if (uiAsTv != null && AppianTypeLong.DEFERRED.equals(uiAsTv.getInstanceType()) &&
        (uiAsTv.getValue() instanceof CanonicalForm)) {
      return (CanonicalForm) uiAsTv.getValue();
    } else {
      CanonicalForm form = new CanonicalForm();
      if (uiAsTv != null) {
        form.setFormConfiguration(uiAsTv);
        form.setEmpty(false);
      } else {
        form.setEmpty(true);
      }
      // Every form built here, empty or not, is marked mobile enabled and titled with the
      // formTitle passed in.
      form.setMobileEnabled(true);
      form.setTitle(formTitle);
      return form;
    }
  }

  @Override
  public Environment getEnvironment() {
    // Returns the same Environment for the life of this request; the submission request reads its
    // format and HTTP request from it.
    return env;
  }
}
