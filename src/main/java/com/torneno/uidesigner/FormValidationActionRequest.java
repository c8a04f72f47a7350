/*
 * Runs the wrapped form request, then inspects the loaded form's deferred configuration for
 * validation problems before the form is submitted. A legacy designer form validates itself and
 * yields a response carrying its message map. For a dismissal event, each binding in the form's
 * parameter domain is checked, and the first required parameter left null yields a single-message
 * response. Null means there is nothing to report.
 */
package com.torneno.uidesigner;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.sail.DismissalEvent;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.UiConfigLike;
import com.torneno.util.BundleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
* Sniffs for validation errors in SAIL
*
*/

public class FormValidationActionRequest extends AbstractActionRequest<ValidationActionResponse> implements ActionRequest
{
  /**
   * Wrapped request that supplies the form, its parameters, UI config and UI source; it is
   * executed on every call0, so validation always loads the form first.
   */
  private final AbstractActionRequest<? extends FormActionResponse> formActionRequest;
  private final TypeService                                         ts;
  private final Locale locale;

  public FormValidationActionRequest(AbstractActionRequest<? extends FormActionResponse> formActionRequest, TypeService ts, Locale locale)
  {
    this.ts = ts;
    this.formActionRequest = formActionRequest;
    this.locale = locale;
  }

  /**
   * Returns null when the configuration is absent or not DEFERRED, when its value is neither kind
   * handled below, for the listed dismissal actions, or when no required binding is empty.
   */
  @Override
  public ValidationActionResponse call0() {
    FormActionResponse formActionResponse = formActionRequest.call();
    Form form = formActionResponse.getForm();
    TypedValue formConfiguration = form.getFormConfiguration();
    if (formConfiguration == null) {
      return null;
    } else if (AppianTypeLong.DEFERRED.equals(formConfiguration.getInstanceType())) {
      Object formConfigurationValue = formConfiguration.getValue();
      FormParameter[] pvsOrAcps = formActionResponse.getFormParameters();
      UiConfigLike uiConfig = formActionResponse.getUiConfig();
      if (formConfigurationValue instanceof LegacyDesignerForm) {
        LegacyDesignerForm legacyForm = (LegacyDesignerForm) formConfigurationValue;
        // Messages come back as lists keyed by string; the response constructor rejects a null
        // map.
        Map<String, List<String>> validationMessages = legacyForm.validateSailForm(uiConfig, false, pvsOrAcps, ts);
        return new LegacyFormValidationActionResponse(validationMessages, uiConfig, formActionResponse.getUiSource());
      } else if (formConfigurationValue instanceof DismissalEvent) {
        SaveRequestEvent.Action action = ((DismissalEvent) formConfiguration.getValue()).getAction();
        if (TaskFormUiSource.GO_BACK.equals(action) || TaskFormUiSource.REASSIGN_TASK.equals(action) || TaskFormUiSource.REJECT_TASK.equals(action) ||
            TaskFormUiSource.UNACCEPT.equals(action) || TaskFormUiSource.CHAIN_BACK.equals(action)) {
          // Should always submit on these actions
          return null;
        } else {
          DismissalEvent dismissalEvent = (DismissalEvent) formConfigurationValue;
          AppianScriptContext context = dismissalEvent.getSaveRequestEvent().getGlobalContext();
          Set<Map.Entry<Id, Value>> bindings = context.getBindings().entrySet();
          // Start forms check Domain.PV bindings and every other form type checks Domain.AC
          // bindings, so bindings in the other domain are skipped.
          Domain targetDomain = form.getType() == Form.FormType.START_FORM ?  Domain.PV : Domain.AC;
          for(Map.Entry<Id, Value> entry : bindings) {
            Id id = entry.getKey();
            if (targetDomain != id.getDomain()) {
              continue;
            }
            // A binding with no matching form parameter is ignored, as is one whose parameter is
            // optional.
            FormParameter fp = LegacyDesignerForm.getParameterByName(pvsOrAcps, id.getKey(), ts);
            if (fp != null && fp.isRequired()) {
              Value value = entry.getValue();
              // Both a Java null and a Value reporting isNull count as a missing required value.
              if (value == null || value.isNull()) {
                String errorMessage = BundleUtils.getText(FormValidationActionRequest.class, locale, "RequiredParam",
                    new String[] { id.toString() });
                // Stops at the first missing parameter, so at most one message is reported, and
                // which one depends on the iteration order of the bindings set.
                return new SimpleSailFormValidationActionResponse(errorMessage, uiConfig, formActionResponse.getUiSource());
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Shares the wrapped request's environment, so both requests report the same context.
   */
  @Override
  public Environment getEnvironment() {
    return formActionRequest.getEnvironment();
  }

}
