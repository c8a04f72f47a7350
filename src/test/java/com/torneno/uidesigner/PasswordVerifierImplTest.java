package com.torneno.uidesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.platform.PlatformConfiguration;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suiteapi.personalization.InMemoryDirectory;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class PasswordVerifierImplTest {

  private static AnnotationConfigApplicationContext platform;
  private static PasswordVerifier verifier;

  @BeforeClass
  public static void startPlatform() {
    platform = new AnnotationConfigApplicationContext(PlatformConfiguration.class);
    platform.getBean(InMemoryDirectory.class).addUser("ana", "Ana", "Lima", "Secret123");
    platform.getBean(CurrentUserProvider.class).setUser("ana", Locale.US);
    verifier = platform.getBean(PasswordVerifier.class);
  }

  @AfterClass
  public static void stopPlatform() {
    platform.close();
  }

  @Test
  public void checksPasswordsAgainstTheStoredOneAndThePolicy() {
    assertTrue(verifier.verifyOldPassword("Secret123"));
    assertFalse(verifier.verifyOldPassword("secret123"));
    assertFalse(verifier.verifyOldPassword(null));

    assertTrue(verifier.verifyConfirmationPassword("Better456", "Better456"));
    assertFalse(verifier.verifyConfirmationPassword("Better456", "Better457"));
    assertFalse(verifier.verifyConfirmationPassword(null, "Better456"));
    assertTrue(verifier.verifyConfirmationPassword(null, null));

    assertTrue(verifier.verifyNewPassword("Better456"));
    assertEquals("At least 8 characters, with at least 1 digits, and not containing the user name.",
        verifier.getPasswordComplexityRules(Locale.US));
  }

  @Test
  public void aNewPasswordBreakingARuleIsRefused() {
    assertFalse(verifier.verifyNewPassword("Short1"));
    assertFalse(verifier.verifyNewPassword("NoDigitsHere"));
    assertFalse(verifier.verifyNewPassword("Ana12345"));
    assertFalse(verifier.verifyNewPassword(null));
  }
}
