// Replacement for the platform's password policy checks.
package com.torneno.ag.util;

import com.torneno.services.ServiceContext;

import java.util.Locale;

import org.apache.struts.action.ActionErrors;

public final class PasswordManager {

  private PasswordManager() {
  }

  public static void validateOldPassword(String username, String oldPassword, String property, ActionErrors errors,
      ServiceContext sc) {
    throw new UnsupportedOperationException("comes with the change-password job");
  }

  public static void validateConfirmationPassword(String username, String password, String confirmation,
      String property, ActionErrors errors) {
    throw new UnsupportedOperationException("comes with the change-password job");
  }

  public static void validateComplexity(String username, String password, String property, ActionErrors errors,
      ServiceContext sc) {
    throw new UnsupportedOperationException("comes with the change-password job");
  }

  public static String getPasswordComplexityValidationMsg(Locale locale) {
    throw new UnsupportedOperationException("comes with the change-password job");
  }
}
