/*
 * Tests the change-password form and PasswordVerifier for user ana, who is created with Secret123
 * and made current before each test. The tests check that rendering binds the password policy
 * values into the UI context, that a submitted new password replaces the stored one, and how the
 * verifier judges old, confirmation and new passwords.
 */
package com.torneno.uidesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.core.data.Record;
import com.torneno.core.type.Cast;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class ChangePasswordTest extends FormsFixture {

  private PasswordVerifier verifier;

  @Before
  public void logIn() {
    directory.addUser("ana", "Ana", "Lima", "Secret123");
    as("ana");
    verifier = platform.getBean(PasswordVerifier.class);
  }

  private ChangePasswordActionResponse changePassword(Object... entered) {
    ChangePasswordUiSource source = new ChangePasswordUiSource(verifier, Locale.US, scp);
    // With no entered values the client input is null, so the call only renders the form;
    // otherwise the values go with flow!submit.
    return f.getChangePasswordActionRequest(source, entered.length == 0 ? null : cfg("flow!submit", entered)).call();
  }

  @Test
  public void showsTheFormWithThePasswordPolicy() {
    ChangePasswordActionResponse shown = changePassword();
    Record ui = ui(shown);
    assertFalse(shown.isSuccessfulSubmit());
    assertEquals(verifier.getPasswordComplexityRules(Locale.US), bound(ui, "ui!passwordComplexityRequirements"));
    // The policy binds minimumPasswordAge to 24, and a password set moments ago in logIn gives 0
    // for passwordIsAtLeastMinimumAge.
    assertEquals(24, bound(ui, "ui!minimumPasswordAge"));
    assertEquals(0, bound(ui, "ui!passwordIsAtLeastMinimumAge"));
    long changed = directory.getUser("ana").getPasswordModified().getTime();
    // The directory's modification time in milliseconds is converted with Cast.toKTimestamp and
    // must match exactly, with zero tolerance.
    assertEquals(Cast.toKTimestamp(changed), (Double) bound(ui, "ui!datePasswordLastChanged"), 0);
    assertNull(bound(ui, "ui!newPassword"));
  }

  @Test
  public void submittingANewPasswordStoresIt() {
    ChangePasswordActionResponse submitted = changePassword("ui!newPassword", "Better456");
    assertTrue(submitted.isSuccessfulSubmit());
    // A successful submit returns no form to show.
    assertNull(submitted.getForm());
    assertTrue(directory.authenticate("ana", "Better456"));
    // The old password stops working once the new one is stored.
    assertFalse(directory.authenticate("ana", "Secret123"));
  }

  @Test
  public void checksPasswordsAgainstTheStoredOneAndThePolicy() {
    assertTrue(verifier.verifyOldPassword("Secret123"));
    assertFalse(verifier.verifyOldPassword("secret123"));
    assertFalse(verifier.verifyOldPassword(null));

    assertTrue(verifier.verifyConfirmationPassword("Better456", "Better456"));
    assertFalse(verifier.verifyConfirmationPassword("Better456", "Better457"));
    assertFalse(verifier.verifyConfirmationPassword(null, "Better456"));
    // Two nulls count as a match, while a single null does not.
    assertTrue(verifier.verifyConfirmationPassword(null, null));

    assertTrue(verifier.verifyNewPassword("Better456"));
  }

  @Test
  public void aNewPasswordBreakingARuleIsRefused() {
    // Both a short password and null are refused by the policy check.
    assertFalse(verifier.verifyNewPassword("Short1"));
    assertFalse(verifier.verifyNewPassword(null));
  }
}
