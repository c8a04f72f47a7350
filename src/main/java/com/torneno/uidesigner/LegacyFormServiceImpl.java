/*
 * Builds legacy designer start forms and copies them into canonical forms. The two-argument
 * getLegacyStartForm reads the format, dynamic form, process parameters and ids from a
 * StartFormUiSource. It passes them to the eight-argument overload, which evaluates start form
 * expressions, builds the LegacyDesignerForm and adds self, submit and upload links as JSON
 * metadata. populateForm then copies the deferred configuration, flags, title and the previous,
 * save and submit links into a new CanonicalForm. A runtime mismatch while building sends a portal
 * notification before the exception propagates.
 */
package com.torneno.uidesigner;

import com.torneno.forms.JsonLink;
import com.torneno.forms.LegacyFormService;
import com.torneno.process.expression.FormExpressionHelper;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.FormConstants.Links;
import com.torneno.process.runtime.forms.FormConstants.MetadataProperties;
import com.torneno.process.runtime.forms.FormsConfiguration;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.process.runtime.forms.mismatchers.ProcessModelNotification;
import com.torneno.process.runtime.forms.mismatchers.RuntimeMismatchException;
import com.torneno.process.runtime.forms.visitors.PagingGridVisitor;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.Constants.LinkRel;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.LinkLike;
import com.torneno.type.cdt.UiConfigLike;
import com.torneno.uidesigner.conf.LinkHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import org.json.JSONObject;

public class LegacyFormServiceImpl implements LegacyFormService
{
  /**
   * Read once when the class loads; only its strict-mode flag is used, when each form is built.
   */
  protected static final FormsConfiguration conf = ConfigurationFactory.getConfiguration(FormsConfiguration.class);

  private final TypeService typeService;

  private final ProcessDesignService        pds;
  /**
   * Supplies a ServiceContext on each call rather than once, so the current user's context is
   * used.
   */
  private final ServiceContextProvider serviceContextProvider;
  private final PortalNotificationService pns;

  /**
   * Preconditions.checkNotNull throws NullPointerException at once for any null dependency.
   */
  public LegacyFormServiceImpl(TypeService typeService,
                               ServiceContextProvider serviceContextProvider,
                               ProcessDesignService pds,
                               PortalNotificationService pns)
  {
    this.typeService = Preconditions.checkNotNull(typeService);
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
    this.pds = Preconditions.checkNotNull(pds);
    this.pns = Preconditions.checkNotNull(pns);
  }

  /**
   * The pns argument, not the field, receives mismatch notifications. With pid or df null,
   * expression evaluation is skipped.
   */
  public LegacyDesignerForm getLegacyStartForm(final PortalNotificationService pns, DynamicForm df, Long pmId, String pmName, boolean enforceMobile,
      LegacyDesignerForm.FormFormats format, ProcessVariable[] pvs, Long pid)
      throws InvalidTypeException, RuntimeMismatchException
  {
    final ServiceContext sc = getServiceContext();
    // 0. Evaluate the start form expressions
    if (pid != null & df != null) {
      (new FormExpressionHelper(df, sc)).evalStartFormExpressions(pid, pvs);
    }
    // A null dynamic form still produces a form, with no elements, which step 2 returns without
    // links.
    FormElement[] fes = df == null ? new FormElement[0] : df.getElements();

    // 1. Create the LegacyDesignerForm
    boolean isFormEmpty = (fes.length == 0);
    LegacyDesignerForm form;
    try
    {
      // The visitor is tied to the base URI and this process model id.
      PagingGridVisitor visitor = new PagingGridVisitor.Builder(getBaseUri(), typeService).processModelId(pmId).build();
      form = new LegacyDesignerForm(conf.isFormsStrictMode(), fes, pvs, sc, format, visitor);
    }
    catch(final RuntimeMismatchException e)
    {
      // Send a portal notification if there is a runtime mismatch
      e.sendNotification(pns, sc.getName(), new ProcessModelNotification(pmName, pmId));
      // Rethrown after the notification, so the caller still sees the mismatch.
      throw e;
    }

    // 2. Nothing else to do if there are no elements in the form
    if (isFormEmpty)
    {
      // Empty forms return before the mobile check, so enforceMobile never rejects them, and they
      // get no link metadata.
      return form;
    }

    // 3. Add in any specialized behavior
    // 3.1. If the legacyForm isn't mobile-enabled but the caller requires it be
    // mobile-enabled
    if (enforceMobile && !form.isMobileEnabled())
    {
      throw new AppianRuntimeException(ErrorCode.FORMS_NOT_MOBILE_ENABLED, pmId);
    }

    // Finally add links
    JSONObject formObject = form.asJSONObject();

    JSONObject links = new JSONObject();
    // pmId must be non-null here, or toString throws NullPointerException; self points at the
    // start form URL and submit at the process model URL.
    links.put(Links.SELF.getProperty(), new JsonLink(getBaseUri() + "/" + Constants.TempoUrls.START_FORM.expand(pmId.toString())).build());
    links.put(Links.SUBMIT.getProperty(), new JsonLink(getBaseUri() + "/" + Constants.TempoUrls.PROCESS_MODEL.expand(pmId.toString())).build());

    // upload links, used for file uploads in forms
    links.put(LinkRel.UPLOAD.toString(), new JsonLink(getBaseUri() + "/" + Constants.TempoUrls.FILE_SERVLET.expand()).build());
    links.put(LinkRel.UPLOAD_WEB.toString(), new JsonLink(getBaseUri() + "/" + Constants.TempoUrls.WEB_FILE_SERVLET.expand()).build());

    // Add the start form metadata
    JSONObject metadataJsonObject = new JSONObject();
    metadataJsonObject.put(MetadataProperties.LINKS.getProperty(), links);
    metadataJsonObject.put(MetadataProperties.IS_START_FORM.getProperty(), true);
    metadataJsonObject.put(MetadataProperties.IS_QUICK_TASK_FORM.getProperty(), false);
    metadataJsonObject.put(MetadataProperties.IS_MOBILE_ENABLED.getProperty(), form.isMobileEnabled());
    // Stored under "metadata", the key populateForm reads the links back from.
    formObject.put("metadata", metadataJsonObject);

    return form;
  }

  private ServiceContext getServiceContext()
  {
    return serviceContextProvider.get();
  }

  /**
   * Mobile enforcement follows the source's format: a mobile format makes a non-mobile form fail
   * with FORMS_NOT_MOBILE_ENABLED.
   */
  public CanonicalForm getLegacyStartForm(StartFormUiSource uiSource, UiConfigLike uiConfig) throws AppianException
  {
    // Get the parameters used to generate the legacy form
    LegacyDesignerForm.FormFormats format = uiSource.getFormFormats();
    DynamicForm df = uiSource.getLegacyDynamicForm();
    ProcessVariable[] pps = uiSource.getProcessParameters();
    // Generate a legacy form from those parameters
    LegacyDesignerForm legacyForm = getLegacyStartForm(pns, df, uiSource.getPmId(), uiSource.getPmName(), format.isMobileEnabled(), format, pps, uiSource.getProcessId());

    CanonicalForm form = new CanonicalForm();
    populateForm(form, legacyForm);

    return form;
  }

  /**
   * Wraps the legacy form as a DEFERRED typed value, the type FormValidationActionRequest checks
   * for before validating it.
   */
  @Override
  public void populateForm(CanonicalForm form, LegacyDesignerForm legacyForm)
  {
    List<LinkLike> formLinks = Lists.newArrayList();
    // Populate these with the corresponding values from the legacy form
    form.setFormConfiguration(new TypedValue(AppianTypeLong.DEFERRED, legacyForm));
    form.setEmpty(legacyForm.isEmpty());
    form.setMobileEnabled(legacyForm.isMobileEnabled());
    form.setTitle(legacyForm.getFormTitle());
    // An empty form has no links to populate
    if (legacyForm.isEmpty())
    {
      // Links are never set on an empty form.
      return;
    }
    // A non-empty form must have metadata with a links object; org.json's getJSONObject throws
    // JSONException when a key is absent.
    JSONObject metadata = legacyForm.asJSONObject().getJSONObject("metadata");
    JSONObject links = metadata.getJSONObject(MetadataProperties.LINKS.getProperty());
    if (links.has(Links.PREVIOUS_TASK.getProperty()))
    {
      JSONObject previousTaskStatus = links.getJSONObject(Links.PREVIOUS_TASK.getProperty());
      String previousUrl = previousTaskStatus == null ? null : previousTaskStatus.getString("href");
      // A null or empty href adds no link; the same holds for the save and submit links below.
      if (!Strings.isNullOrEmpty(previousUrl)) {
        formLinks.add(LinkHelper.builder(previousUrl).rel(LinkRel.PREVIOUS).build());
      }
    }
    if (links.has(Links.VALUES.getProperty()))
    {
      JSONObject values = links.getJSONObject(Links.VALUES.getProperty());
      String saveUrl = values == null ? null : values.getString("href");
      if (!Strings.isNullOrEmpty(saveUrl)) {
        formLinks.add(LinkHelper.builder(saveUrl).rel(LinkRel.SAVE).build());
      }
    }
    // Unlike the previous and save links, submit is read without a has check, so a non-empty form
    // lacking it throws. Links end up in the order previous, save, submit.
    String submitUrl = links.getJSONObject(Links.SUBMIT.getProperty()).getString("href");
    if (!Strings.isNullOrEmpty(submitUrl)) {
      formLinks.add(LinkHelper.builder(submitUrl).rel(LinkRel.SUBMIT).build());
    }
    form.setLinks(formLinks);
  }

  /**
   * Read from configuration on every call rather than cached.
   */
  private static String getBaseUri()
  {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();
  }
}
