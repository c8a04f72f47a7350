/*
 * Contract for checking a user's old, new and confirmation passwords and for getting localized
 * complexity rules.
 */
package com.torneno.uidesigner;

import java.util.Locale;

public interface PasswordVerifier
{
  public boolean verifyConfirmationPassword(String pw, String confPw);

  public String getPasswordComplexityRules(Locale userLocale);

  public boolean verifyOldPassword(String oldPw);

  public boolean verifyNewPassword(String pw);

}
