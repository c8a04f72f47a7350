// Replacement for the platform's password policy checks: against the directory and the admin security settings.
package com.torneno.ag.util;

import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.InMemoryDirectory;

import java.util.Locale;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

public final class PasswordManager {

  private PasswordManager() {
  }

  /** Adds an error unless the old password is the user's. */
  public static void validateOldPassword(String username, String oldPassword, String property, ActionErrors errors,
      ServiceContext sc) {
    if (!ServiceLocator.getService(sc, InMemoryDirectory.class).authenticate(username, oldPassword)) {
      errors.add(property, new ActionMessage("error.password.old"));
    }
  }

  /** Adds an error unless the confirmation is the password. */
  public static void validateConfirmationPassword(String username, String password, String confirmation,
      String property, ActionErrors errors) {
    if (!password.equals(confirmation)) {
      errors.add(property, new ActionMessage("error.password.confirmation"));
    }
  }

  /** Adds an error for each complexity rule the password breaks. */
  public static void validateComplexity(String username, String password, String property, ActionErrors errors,
      ServiceContext sc) {
    AdminSecurityConfiguration rules = ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class);
    if (password.length() < rules.getMinPasswordLength()) {
      errors.add(property, new ActionMessage("error.password.length", rules.getMinPasswordLength()));
    }
    if (password.replaceAll("[^0-9]", "").length() < rules.getMinPasswordDigits()) {
      errors.add(property, new ActionMessage("error.password.digits", rules.getMinPasswordDigits()));
    }
    if (username != null && password.toLowerCase(Locale.ROOT).contains(username.toLowerCase(Locale.ROOT))) {
      errors.add(property, new ActionMessage("error.password.username"));
    }
  }

  /** The complexity rules, as a message. */
  public static String getPasswordComplexityValidationMsg(Locale locale) {
    AdminSecurityConfiguration rules = ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class);
    return "At least " + rules.getMinPasswordLength() + " characters, with at least " + rules.getMinPasswordDigits()
        + " digits, and not containing the user name.";
  }
}
