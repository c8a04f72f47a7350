/*
 * Builds the form UI source for starting a process, either from a process model's details or from
 * a start-form request bound to an existing process id. The constructor picks the form config, ids
 * and name from whichever input was given, and decides once whether the form is an
 * interface-expression form. Process-variable preparation runs lazily through
 * getPrepareModelRequest, is cached in pmq, and feeds the initial bindings, the start request and
 * the list of non-parameter variables. formFormat must be set before getHypermediaControls runs,
 * because its column count goes into the update link's media type.
 */
package com.torneno.uidesigner;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.DesignErrorLogger;
import com.torneno.core.API;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.bind.ProcessBindings;
import com.torneno.core.expr.bind.ProcessModelBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.process.engine.PrepareModelRequest;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.ProcessStartRequest;
import com.torneno.process.engine.StartFormRequest;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.expression.ProcessModelExpressionHelper;
import com.torneno.process.runtime.forms.LegacyDesignerForm.FormFormats;
import com.torneno.process.runtime.processmodels.StartProcessUtil.StartRequest;
import com.torneno.sail.UiSource;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessModelDetails;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.UiExpressionForm;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.Constants.LinkRel;
import com.torneno.tempo.common.Constants.TempoUrls;
import com.torneno.type.cdt.FormType;
import com.torneno.type.cdt.LinkLike;
import com.torneno.uidesigner.conf.LinkHelper;
import com.torneno.util.BundleUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * UI source for the start form of a process model or of a process started from one.
 */
public class StartFormUiSource extends UiSource {

  private final String              pmName;
  protected final FormConfig        formConfig;
  protected final Long              pmId;

  /**
   * Non-null exactly when the request-based constructor was used; pId is then set too.
   */
  private final StartFormRequest    sfq;                    // maybe null
  /**
   * Null for a model-only start form, and non-null when bound to a process through sfq.
   */
  private final Long                pId;
  /**
   * Set through the fluent formFormat method rather than the constructor, so it stays null until
   * that call.
   */
  private FormFormats               formFormat;
  private final boolean             duiForm;
  // null unless this is a DUI form
  private final String              uiExpression;
  protected final ServiceContext    sc;

  /**
   * Cache for getPrepareModelRequest, left null until the first successful preparation.
   */
  private PrepareModelRequest       pmq;

  /**
   * Filled as a side effect of getPrepareModelRequest0 and null before it runs.
   */
  private ProcessVariable[]         nonPps;
  /**
   * Defaults to the start-form URL template expanded with pmId; setReEvalUri can replace it.
   */
  private String                    reEvalUri;

  private final static Logger       LOG = Logger.getLogger(StartFormUiSource.class.getName());

  public StartFormUiSource(ProcessModelDetails pmDetails, ServiceContextProvider serviceContextProvider){
    // Passing no request sends the private constructor down its model-details branch.
    this(checkNotNull(pmDetails), pmDetails.getId(), null, serviceContextProvider);
  }

  public StartFormUiSource(Long pmId, StartFormRequest sfq, ServiceContextProvider serviceContextProvider){
    this(null, checkNotNull(pmId), checkNotNull(sfq), serviceContextProvider);
  }

  private StartFormUiSource(ProcessModelDetails pmDetails, Long pmId, StartFormRequest sfq,
      ServiceContextProvider serviceContextProvider){
    // Submit is the only save action, and the AC and PV domains are declared.
    super(new SaveRequestEvent.Action[] { SUBMIT }, null, new Domain[] { Domain.AC, Domain.PV }, null);
    // The request, when given, wins over model details as the source of config, process id and
    // name.
    if(sfq != null){
      this.formConfig = sfq.getStartForm();
      this.pmId = pmId;
      this.pId = checkNotNull(sfq.getProcessId());
      this.pmName = sfq.getName();
    }
    else{
      this.formConfig = pmDetails.getFormConfig();
      this.pmId = checkNotNull(pmDetails.getId());
      this.pId = null;
      this.pmName = pmDetails.getName();
    }
    // Must run after formConfig is assigned in either branch, since it reads that field's value.
    this.duiForm = isDuiForm(this.formConfig);
    UiExpressionForm uiExpressionForm = this.duiForm ? formConfig.getUiExpressionForm() : null;
    this.uiExpression = uiExpressionForm == null ? null : uiExpressionForm.getExpression();
    this.sc = checkNotNull(serviceContextProvider.get());
    this.sfq = sfq;
    // In the model branch this pmId equals pmDetails.getId(), so both branches build the URL from
    // the same model id.
    this.reEvalUri = TempoUrls.START_FORM.expand(pmId);
  }

  private boolean isDuiForm(FormConfig formConfig) {
    // A whitespace-only expression fails isNotBlank, so such a form is treated as a tempo or
    // legacy form.
    return (formConfig != null && formConfig.getType() == FormConfig.SAIL_FORM
        && formConfig.getUiExpressionForm() != null && StringUtils
        .isNotBlank(formConfig.getUiExpressionForm().getExpression()));
  }

  public boolean isDuiForm() {
    return this.duiForm;
  }

  protected boolean isTempoOrLegacyForm(){
    return !isDuiForm();
  }

  String getPmName() {
    return pmName;
  }

  Long getPmId() {
    return pmId;
  }

  Long getProcessId() {
    return pId;
  }

  final ProcessVariable[] getProcessParameters(){
    return getPrepareModelRequest().getParameters();
  }

  final ProcessVariable[] getNonProcessParameters(){
    // Called only for its side effect, which populates nonPps on first use.
    getPrepareModelRequest();
    return this.nonPps;
  }

  protected AppianBindings getInitialBindings0() {
    AppianBindings bindings;
    // A process-bound source binds against the process, and a model-only one against the process
    // model.
    if(this.pId != null){
      bindings = new ProcessBindings(sc, this.pId);
    }
    else{
      bindings = new ProcessModelBindings(sc, this.pmId);
    }

    PrepareModelRequest pmq = getPrepareModelRequest();
    // Parameters go in first, then the expressionable variables, both under the PV domain.
    addToBindings(bindings, pmq.getParameters());
    addToBindings(bindings, pmq.getExpressionablePvs());
    return bindings;

  }

  private final void addToBindings(AppianBindings bindings, ProcessVariable[] pps){
    // Each variable is keyed by Id(PV, name) and its typed value converted through
    // API.typedValueToValue.
    for (ProcessVariable pp : pps) {
      String ppName = pp.getName();
      Id pvId = new Id(Domain.PV, ppName);
      Value<?> ppValue = API.typedValueToValue(pp);
      bindings.put(pvId, ppValue);
    }
  }

  final StartRequest getStartRequest() {
    // RuntimeException is caught first so it escapes unwrapped; checked exceptions are wrapped,
    // and anything unrecognised becomes INVALID_PM.
    try {
      return getStartRequest0();
    } catch (RuntimeException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    } catch (ScriptException e) {
      throw new ExpressionRuntimeException(e);
    } catch (Exception e) {
      // Convert to a runtime exception by default so that we don't have to declare this
      throw new AppianRuntimeException(e, ErrorCode.INVALID_PM);
    }
  }

  final StartRequest getStartRequest0() throws Exception {
    // A process-bound source starts from the original request instead of preparing the model
    // again.
    if(this.pId!=null){
      if(this.sfq!=null){
        return new StartRequest(sfq);
      }
      else{
        throw new UnsupportedOperationException("No StartRequest found");
      }
    }

    PrepareModelRequest pmq = getPrepareModelRequest();
    ProcessEngineService pengs = (ProcessEngineService) ServiceLocator.getService(sc, "process-engine-service");
    // The engine prepares the same model id and version that pmq was evaluated against.
    ProcessStartRequest psq = pengs.prepareModelForExecution(pmq.getProcessModelId(), pmq.getVersion());

    // Copying the evaluated parameters and expressionable variables carries the overridden values
    // into the start request.
    psq.setParameters(pmq.getParameters());
    psq.setExpressionablePvs(pmq.getExpressionablePvs());

    return new StartRequest(psq);
  }

  final PrepareModelRequest getPrepareModelRequest() {
    // The field is assigned only after a successful call, so a failed preparation is retried on
    // the next call.
    if(this.pmq != null){
      return this.pmq;
    }
    try {
      return this.pmq = getPrepareModelRequest0();
    } catch (RuntimeException e) {
      throw e;
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    } catch (ScriptException e) {
      throw new ExpressionRuntimeException(e);
    } catch (Exception e) {
      // Convert to a runtime exception by default so that we don't have to declare this
      throw new AppianRuntimeException(e, ErrorCode.INVALID_PM);
    }
  }

  /**
   * This method does the following:
   * <ol>
   * <li>Does PP-override behavior, takes PPs from the running process and any extra overrides
   * <li>Calls the default PP-override based expression evaluation functions given all the above
   * <li>Records the process variables that are not parameters
   * </ol>
   */
  protected PrepareModelRequest getPrepareModelRequest0() throws Exception {
    ProcessModelExpressionHelper pmxh = new ProcessModelExpressionHelper(sc);

    // The same version string goes to both the variable lookup and the expression evaluation
    // below.
    String version = "LatestPublishedVersion";
    // Insertion order is kept; extra overrides are added last, so a running value x=1 and an extra
    // x=2 leave x=2.
    Map<String,TypedValue> overrides = new LinkedHashMap<String,TypedValue>();
    if(this.pId != null){
      ProcessVariable[] pps = getPpsFromRunningProcess();
      for(ProcessVariable pp : pps){
        overrides.put(pp.getName(), pp);
      }
    }
    for(Map.Entry<String,TypedValue> override : getExtraOverrides().entrySet()){
      overrides.put(override.getKey(), override.getValue());
    }

    ProcessVariable[] pvs = pmxh.getProcessModelVariables(this.pmId, version);
    // Evaluates the model's expressions with the overrides applied and, for a dynamic form, with
    // that form.
    PrepareModelRequest pmq = pmxh.evalExpressionsPpOverride(pmId, version, pvs, getLegacyDynamicForm(), overrides);

    List<ProcessVariable> nonPps = new ArrayList<ProcessVariable>();
    // Every model variable not flagged as a parameter goes into nonPps, in the model's order.
    for(ProcessVariable pv : pvs){
      if(!pv.isParameter()){
        nonPps.add(pv);
      }
    }
    this.nonPps = nonPps.toArray(new ProcessVariable[0]);

    return pmq;
  }

  /**
   * Subclass hook; the default adds no overrides.
   */
  protected Map<String,TypedValue> getExtraOverrides(){
    return ImmutableMap.of();
  }

  private final ProcessVariable[] getPpsFromRunningProcess() throws InvalidProcessException, PrivilegeException {
    checkNotNull(this.pId);

    // Parameters carried by the request are used as given, with a null array treated as none.
    if(this.sfq != null){
      ProcessVariable[] pps = sfq.getParameters();
      return (pps == null) ? new ProcessVariable[0] : pps;
    }
    else{
      ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(this.sc);
      ProcessVariableInstance[] pvis = pes.getProcessParameters(pId);
      // Running type and value replace the declared ones, so overrides reflect the process's
      // current state.
      for (ProcessVariableInstance pvi : pvis) {
        pvi.setType(pvi.getRunningType());
        pvi.setValue(pvi.getRunningValue());
      }
      return pvis;
    }
  }

  DynamicForm getLegacyDynamicForm() {
    // Returns a form only for a non-interface config whose type is DYNAMIC_FORM, otherwise null.
    if(!isTempoOrLegacyForm()) {
      return null;
    }

    if(this.formConfig == null){
      return null;
    }

    int formType = this.formConfig.getType();
    if (formType != FormConfig.DYNAMIC_FORM) {
      return null;
    }

    return this.formConfig.getDynamicForm();
  }
  
  public StartFormUiSource formFormat(FormFormats formFormat){
    this.formFormat = formFormat;
    return this;
  }
  
  @Override
  public String getEncryptionSalt() {
    // For pmId 42 the salt is "/pm/42", the same for every process started from that model.
    return "/pm/" + this.pmId;
  }

  @Override
  protected String getDesignerUiExpression() {
    // Throws IllegalArgumentException when the form has no interface expression.
    checkArgument(isDuiForm());
    return uiExpression;
  }

  @Override
  protected List<LinkLike> getHypermediaControls(String baseUri) {
    List<LinkLike> links = new ArrayList<LinkLike>();
    String evalUrl = getReEvalUrl(baseUri);
    String evalTitle = getText("Update", sc.getLocale());
    // The media type gets c, the column count from formFormat, and t, the start-form type.
    LinkLike evalLink = LinkHelper.builder(evalUrl).rel(LinkRel.UPDATE).title(evalTitle).type(
        UiSource.MIME_TYPE.withParameter("c", String.valueOf(formFormat.getNumColumns())).withParameter("t", FormType.START_FORM.toString()))
        .method("POST").build();
    links.add(evalLink);
    // The self link reuses the update URL with GET instead of POST.
    links.add(LinkHelper.alias(evalLink).rel(LinkRel.SELF).method("GET").build());

    // Upload links are built from the base URI rather than from the re-evaluation URI.
    links.add(LinkHelper.builder(baseUri + "/" +  TempoUrls.FILE_SERVLET.expand()).rel(LinkRel.UPLOAD).method("POST").build());
    links.add(LinkHelper.builder(baseUri + "/" + TempoUrls.WEB_FILE_SERVLET.expand()).rel(LinkRel.UPLOAD_WEB).method("POST").build());

    return links;
  }

  protected String getReEvalUrl(String baseUri) {
    // Exactly one slash is added between the parts: base "/suite" with "pm/5" or "/pm/5" both give
    // "/suite/pm/5".
    if(this.reEvalUri.startsWith("/")) {
      return baseUri + this.reEvalUri;
    } else {
      return baseUri + "/" + this.reEvalUri;
    }
  }

  public void setReEvalUri(String reEvalUri) {
    this.reEvalUri = reEvalUri;
  }

  @Override
  public FormFormats getFormFormats() {
      return this.formFormat;
  }

  private static String getText(String key, Locale loc, Object... params){
    // Looks the key up in this class's resource bundle for the given locale.
    return BundleUtils.getText(StartFormUiSource.class, loc, key, params);
  }

  @Override
  protected String getPerformanceLogName() {
    // For pmId 42 and no process this yields "process_model_id=42/process_id=null".
    return new StringBuilder()
        .append("process_model_id=")
        .append(pmId)
        .append('/')
        .append("process_id=")
        .append(pId)
        .toString();
  }
  
  @Override
  protected void handleExpressionError(ExpressionRuntimeException ere) {
    // Records the error against the current user and the model's name, US locale or first
    // available, plus the model's uuid.
    try {
      String username = SpringSecurityContextHelper.getCurrentSecurityContext().getName();
      DesignErrorLogger log = ApplicationContextHolder.getBean(DesignErrorLogger.class);
      ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
      ProcessModel pm = pds.getProcessModel(pmId);
      String loggedName = pm.getName().retrieveValueForLocaleOrFirstAvailable(Locale.US);
      log.log(username, loggedName, DesignErrorLogger.ObjectType.START_FORM, new TypedUuid(IaType.PROCESS_MODEL, pm.getUuid()), ere);
    } catch (Exception e) {
      LOG.error("Caught exception logging designer error: " + e, e);
    }    
  }

}
