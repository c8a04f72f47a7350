/*
 * Checks passwords for the user named by the current service context by delegating to
 * PasswordManager. Each check succeeds only when PasswordManager records no errors in a fresh
 * ActionErrors.
 */
package com.torneno.uidesigner;

import com.torneno.ag.util.PasswordManager;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.google.common.base.Preconditions;

import java.util.Locale;

import org.apache.struts.action.ActionErrors;

public class PasswordVerifierImpl implements PasswordVerifier
{
  private final ServiceContextProvider serviceContextProvider;

  public PasswordVerifierImpl(ServiceContextProvider serviceContextProvider) {
    this.serviceContextProvider = Preconditions.checkNotNull(serviceContextProvider);
  }

  public boolean verifyOldPassword(String oldPw)
  {
    // A null old password fails without consulting PasswordManager.
    if (oldPw == null)
    {
      return false;
    }
    ServiceContext serviceContext = serviceContextProvider.get();
    String username = serviceContext.getName();
    ActionErrors errors = new ActionErrors();
    PasswordManager.validateOldPassword(username, oldPw, "dontCare", errors, serviceContext);
    // Any recorded error means the old password is rejected.
    return errors.isEmpty();
  }

  public boolean verifyConfirmationPassword(String pw, String confPw)
  {
    // Reference comparison: true for two nulls or the same instance, while equal but distinct
    // strings go on to PasswordManager.
    if (pw == confPw) { // catch case of both null
      return true;
    }
    // Only a null pw returns here; a non-null pw with a null confPw is still passed to
    // PasswordManager.
    if (pw == null) {
      return false; // since pw != confPw
    }
    // otherwise we have a valid pw so compare different options
    ServiceContext serviceContext = serviceContextProvider.get();
    String username = serviceContext.getName();
    ActionErrors errors = new ActionErrors();
    PasswordManager.validateConfirmationPassword(username, pw, confPw, "dontCare", errors);
    return errors.isEmpty();
  }

  public String getPasswordComplexityRules(Locale userLocale) {
    // Returns the localized complexity message for the given locale.
    return PasswordManager.getPasswordComplexityValidationMsg(userLocale);
  }

  public boolean verifyNewPassword(String pw)
  {
    if (pw == null) { // in the case of pw == "" we wish to apply complexity rules
      pw = "";
    }
    ServiceContext serviceContext = serviceContextProvider.get();
    String username = serviceContext.getName();
    ActionErrors errors = new ActionErrors();
    // Complexity is checked against the current user's name, so an empty string is judged like any
    // other password.
    PasswordManager.validateComplexity(username, pw, "dontCare", errors, serviceContext);
    return errors.isEmpty();
  }



}
