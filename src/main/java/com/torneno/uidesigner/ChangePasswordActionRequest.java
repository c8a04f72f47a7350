/*
 * Runs one round of the change-password form. It re-evaluates the UI and returns the rendered
 * form; if evaluation raises a dismissal instead, it reads the new password from the save event's
 * bindings and changes the current user's password. The environment is built once from the UI
 * source at construction. Runtime errors from either path are rethrown with the generic error
 * code.
 */
package com.torneno.uidesigner;

import com.torneno.ag.ExtendedUserService;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.sail.DismissalEvent;
import com.torneno.sail.UiService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Preconditions;

public class ChangePasswordActionRequest extends AbstractActionRequest<ChangePasswordActionResponse> implements ActionRequest {

  private final UiService uiService;
  private final ChangePasswordUiSource uiSource;
  private final UiConfigLike uiConfig;
  private final Environment environment;
  private final ServiceContextProvider serviceContextProvider;
  private final ExtendedUserService extendedUserService;

  public ChangePasswordActionRequest(UiService uiService, ChangePasswordUiSource uiSource, UiConfigLike uiConfig,
          ServiceContextProvider serviceContextProvider, ExtendedUserService extendedUserService) {
    this.uiService = uiService;
    this.uiSource = uiSource;
    this.uiConfig = uiConfig;
    this.environment = new Environment(uiSource);
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
    this.extendedUserService = Preconditions.checkNotNull(extendedUserService);
  }

  @Override
  public Environment getEnvironment() {
    return environment;
  }

  @Override
  protected ChangePasswordActionResponse call0() throws Exception {
    try {
      TypedValue uiAsTv;
      try {
        // Normal evaluation returns the UI as a typed value; a submit surfaces as a DismissalEvent
        // instead, so the success path lives in the catch block.
        uiAsTv = uiService.reevaluateUi(uiSource, uiConfig);
      } catch (DismissalEvent e) {
        // the form was submitted: apply the entered new password
        SaveRequestEvent saveRequestEvent = e.getSaveRequestEvent();
        AppianScriptContext context = saveRequestEvent.getGlobalContext();
        AppianBindings b = context.getBindings();
        Value newPasswordValue = b.get(ChangePasswordUiSource.NEW_PASSWORD_PARAM);
        // Cast in the event's global context, so the raw binding value becomes a Java string.
        String newPassword = (String) Type.STRING.castStorage(newPasswordValue, context);
        changePassword(newPassword);
        // On success no form is returned: the response carries a null form and successfulSubmit
        // set to true.
        return new ChangePasswordActionResponse(uiSource, uiConfig, null, true);
      }

      // Wraps the evaluated UI in a non-empty canonical form; successfulSubmit false tells the
      // caller that no submission took place in this round.
      CanonicalForm form = new CanonicalForm();
      form.setFormConfiguration(uiAsTv);
      form.setEmpty(false);
      return new ChangePasswordActionResponse(uiSource, uiConfig, form, false);
    } catch (AppianRuntimeException e) {
      throw new AppianRuntimeException(e, ErrorCode.GENERIC_ERROR);
    }
  }

  /**
   * Changes the password of the user named by the current service context. PrivilegeException is
   * checked, so it is wrapped as a runtime exception, which call0 then rewraps with the generic
   * error code.
   */
  private void changePassword(String newPassword) {
    ServiceContext sc = serviceContextProvider.get();
    String username = sc.getName();
    try {
      extendedUserService.changeUnhashedUserPassword(username, newPassword.toCharArray(), false);
    } catch (PrivilegeException e) {
      throw new AppianRuntimeException(e);
    }
  }

}
