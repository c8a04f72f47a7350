/*
 * Serves the start form of one related action on one record, feeding record-specific data into the
 * inherited StartFormUiSource flow. The parent asks this class for extra process-variable
 * overrides, which come from evaluating the action's context expression against bindings built for
 * this record and client state. It also asks for a re-evaluation URL, which combines the record
 * type's URL stub with opaque forms of the record id and the action id. Failures while evaluating
 * the context or preparing the model are reported as InvalidRelatedActionContextException, naming
 * the record type and action id. Expression errors are recorded as design errors against the
 * record type.
 */
package com.torneno.uidesigner;

import com.torneno.common.clientstate.ClientState;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.DesignErrorLogger;
import com.torneno.common.monitoring.SailXrayLoggingData;
import com.torneno.core.API;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.process.engine.PrepareModelRequest;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.record.InvalidRelatedActionContextException;
import com.torneno.record.RelatedActionExecutionHelper;
import com.torneno.record.data.RecordBindingProviderFactory;
import com.torneno.record.domain.RecordId;
import com.torneno.record.domain.RecordTypeWithRelatedActionCfgs;
import com.torneno.record.domain.RecordTypeWithRelatedActionsAndDetailViewCfgs;
import com.torneno.record.domain.RelatedActionCfg;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessModelDetails;
import com.torneno.suiteapi.process.exceptions.InvalidProcessVariableNameException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.TempoUris;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * UI source for a record related action start form.
 *
 */
public class RecordRelatedActionUiSource extends StartFormUiSource {

  private final Locale locale;
  private final RecordTypeWithRelatedActionCfgs recordType;
  /**
   * Provides both the string form used in URLs and the TypedValue passed to the context
   * expression.
   */
  private final RecordId<RecordTypeWithRelatedActionsAndDetailViewCfgs> recordId;
  /**
   * Picks the RelatedActionCfg out of recordType and is also made opaque for the re-evaluation
   * URL.
   */
  private final long relatedActionId;
  private final OpaqueUrlBuilder opaqueUrlBuilder;
  private final RelatedActionExecutionHelper relatedActionExecutionHelper;
  private final RecordBindingProviderFactory recordBindingProviderFactory;
  private final ClientState clientState;

  private static final Logger LOG = Logger.getLogger(RecordRelatedActionUiSource.class.getName());

  public RecordRelatedActionUiSource(Locale locale, RecordTypeWithRelatedActionCfgs recordType,
      RecordId<RecordTypeWithRelatedActionsAndDetailViewCfgs> recordId,
      long relatedActionId, LegacyDesignerForm.FormFormats formFormat, ProcessModelDetails pmd,
      ServiceContextProvider scp, OpaqueUrlBuilder opaqueUrlBuilder, RelatedActionExecutionHelper relatedActionExecutionHelper,
      RecordBindingProviderFactory recordBindingProviderFactory,
      ClientState clientState) {
    // The URL builder, execution helper and binding factory fail fast with NullPointerException
    // when null; locale, recordType, recordId and clientState are stored unchecked.
    super(pmd, scp);
    formFormat(formFormat);
    this.locale = locale;
    this.recordType = recordType;
    this.recordId = recordId;
    this.relatedActionId = relatedActionId;
    this.opaqueUrlBuilder = Preconditions.checkNotNull(opaqueUrlBuilder);
    this.relatedActionExecutionHelper = Preconditions.checkNotNull(relatedActionExecutionHelper);
    this.recordBindingProviderFactory = Preconditions.checkNotNull(recordBindingProviderFactory);
    this.clientState = clientState;
  }

  public Locale getLocale() {
    return locale;
  }

  public String getRecordId() {
    return recordId.getRecordIdString();
  }

  public long getRelatedActionId() {
    return relatedActionId;
  }

  /**
   * Evaluated again on each call rather than cached, so every override request rebuilds the record
   * bindings.
   */
  private Map<String, Value<?>> getRecordContext() {
    TypedValue recordIdTv = recordId.getRecordId();
    // Looked up before the try block, so a failure here or in getRecordId propagates unwrapped
    // instead of becoming a related-action context error.
    RelatedActionCfg raCfg = recordType.getRelatedActionCfg(relatedActionId);
    try {
      // The bindings depend on both the record and the client state, so the same record can yield
      // different context for different clients.
      AppianBindings bindings = recordBindingProviderFactory.get(recordId, clientState).getBindings();
      Map<String, Value<?>> recordContext = relatedActionExecutionHelper.evaluateCoreContextExpression(
          bindings, raCfg.getContextExpr(), recordIdTv);
      return recordContext;
    } catch (RuntimeException e) {
      // Any RuntimeException from building bindings or evaluating the expression is carried inside
      // an AppianRuntimeException, keeping the record type name and action id for the message.
      throw new AppianRuntimeException(
          new InvalidRelatedActionContextException(e, recordType.getName(), relatedActionId));
    }
  }

  @Override
  protected String getReEvalUrl(String baseUri) {
    // Both ids are made opaque with the same record type; each failure gives its own
    // IllegalStateException message, so the failing id can be told apart.
    String recordTypeUrlStub = recordType.getUrlStub();
    String opaqueRecordId;
    try {
      opaqueRecordId = opaqueUrlBuilder.makeRecordUrlOpaque(recordType, recordId.getRecordIdString());
    } catch (Exception ex) {
      throw new IllegalStateException("Could not make record id opaque");
    }
    String opaqueRelatedActionId;
    try {
      opaqueRelatedActionId = opaqueUrlBuilder.makeRecordUrlOpaque(recordType, Long.toString(relatedActionId));
    } catch (Exception ex) {
      throw new IllegalStateException("Could not make related action id opaque");
    }
    // The added slash matters for URI.resolve: with a base ending in /suite, a relative path is
    // appended after suite instead of replacing it.
    return URI.create(baseUri + "/").resolve(
        TempoUris.relatedActionExecute(recordTypeUrlStub, opaqueRecordId,
        opaqueRelatedActionId)).toString();
  }

  @Override
  protected Map<String, TypedValue> getExtraOverrides() {
    // Maps.transformValues gives a lazy view, so API.fromCore converts a core value each time an
    // entry is read, not once here.
    return Maps.transformValues(getRecordContext(), API.fromCore());
  }

  @Override
  protected PrepareModelRequest getPrepareModelRequest0() throws Exception {
    // Only an invalid process variable name from the parent is recast as a related-action context
    // error; any other exception passes through unchanged.
    try {
      return super.getPrepareModelRequest0();
    } catch (InvalidProcessVariableNameException e) {
      throw new InvalidRelatedActionContextException(e, recordType.getName(), relatedActionId);
    }
  }

  public void identifyToSailXrayLogger(SailXrayLoggingData sailXrayLoggingData) {
    // The second argument is always null for related actions; only the model id and the record
    // type's URL stub identify the request.
    sailXrayLoggingData.notifyRelatedAction(getPmId().toString(), null, recordType.getUrlStub());
  }

  @Override
  protected String getPerformanceLogName() {
    // pmId is the inherited process model id, giving names such as
    // related_action_process_model_id=42.
    return "related_action_process_model_id=" + pmId;
  }

  @Override
  protected void handleExpressionError(ExpressionRuntimeException ere) {
    // Any failure while gathering the user, model name or logger bean, or while logging, is caught
    // and written to LOG, so reporting a design error does not add a new exception on top of ere.
    try {
      String username = SpringSecurityContextHelper.getCurrentSecurityContext().getName();
      DesignErrorLogger log = ApplicationContextHolder.getBean(DesignErrorLogger.class);
      ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
      ProcessModel pm = pds.getProcessModel(pmId);
      // The model name is taken in US English, or in the first locale present, and the record type
      // name is appended to show which record the action ran on.
      String loggedName = pm.getName().retrieveValueForLocaleOrFirstAvailable(Locale.US)
          + " (record: " + recordType.getName() + ")";
      log.log(username, loggedName, DesignErrorLogger.ObjectType.RELATED_ACTION,
          new TypedUuid(IaType.RECORD_TYPE, recordType.getUuid()), ere);
    } catch (Exception e) {
      LOG.error("Caught exception logging designer error: " + e, e);
    }
  }
}
