/*
 * Defines the change-password UI as an expression over seven ui-domain variables, together with
 * the initial bindings that fill them. The three password fields start as null strings. The
 * remaining bindings come from the password verifier's complexity rules for the locale, the admin
 * security configuration and the current user's profile. Only the SUBMIT action is declared. Both
 * hypermedia links point at the password setting URI.
 */
package com.torneno.uidesigner;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.Cast;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.sail.UiSource;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.TempoUris;
import com.torneno.type.cdt.LinkLike;
import com.torneno.uidesigner.conf.LinkHelper;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.net.URI;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

public class ChangePasswordUiSource extends UiSource {

  /**
   * Each Id must match a ui! variable in the expression below; the request reads
   * NEW_PASSWORD_PARAM back from the save event's bindings after a submit.
   */
  static final Domain UI_DOMAIN = Domain.getDomain("ui");
  static final Id OLD_PASSWORD_PARAM = new Id(UI_DOMAIN, "oldPassword");
  static final Id NEW_PASSWORD_PARAM = new Id(UI_DOMAIN, "newPassword");
  static final Id CONFIRMED_PASSWORD_PARAM = new Id(UI_DOMAIN, "confirmedPassword");
  static final Id VALIDATION_COMPLEXITY_REQUIREMENTS = new Id(UI_DOMAIN, "passwordComplexityRequirements");
  static final Id MINIMUM_PASSWORD_AGE = new Id(UI_DOMAIN, "minimumPasswordAge");
  static final Id PASSWORD_IS_AT_LEAST_MINIMUM_AGE = new Id(UI_DOMAIN, "passwordIsAtLeastMinimumAge");
  static final Id DATE_PASSWORD_LAST_CHANGED = new Id(UI_DOMAIN, "datePasswordLastChanged");
  private final PasswordVerifier passwordVerifier;
  private final Locale locale;
  private final ServiceContextProvider provider;

  public ChangePasswordUiSource(PasswordVerifier passwordVerifier, Locale locale,
          ServiceContextProvider provider) {
    super(new SaveRequestEvent.Action[]{SUBMIT});
    this.passwordVerifier = Preconditions.checkNotNull(passwordVerifier);
    this.locale = Preconditions.checkNotNull(locale);
    this.provider = Preconditions.checkNotNull(provider);
  }

  @Override
  protected String getDesignerUiExpression() {
    return "a!changePassword(ui!oldPassword, ui!newPassword, ui!confirmedPassword, ui!passwordComplexityRequirements, "
            + "ui!minimumPasswordAge, ui!passwordIsAtLeastMinimumAge, ui!datePasswordLastChanged)";
  }

  @Override
  protected AppianBindings getInitialBindings0() {
    AppianBindings b = new AppianBindings();

    // Password fields start empty, as null-valued strings.
    b.put(OLD_PASSWORD_PARAM, Type.STRING.valueOf(null));
    b.put(NEW_PASSWORD_PARAM, Type.STRING.valueOf(null));
    b.put(CONFIRMED_PASSWORD_PARAM, Type.STRING.valueOf(null));
    // The complexity rules text is produced for the locale captured at construction.
    String passwordComplexityRequirements = passwordVerifier.getPasswordComplexityRules(this.locale);
    b.put(VALIDATION_COMPLEXITY_REQUIREMENTS, Type.STRING.valueOf(passwordComplexityRequirements));
    // Minimum password age settings and the current user's password state
    AdminSecurityConfiguration configuration = ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class);
    ServiceContext serviceContext = provider.get();
    UserProfileService userProfileService = ServiceLocator.getUserProfileService(serviceContext);
    // Loads the profile of the user in the current service context; the minimum-age flag depends
    // on whether that password is temporary and when it was last modified.
    UserProfile userProfile = userProfileService.getUser(serviceContext.getName());
    Timestamp pwLastModifedTs = userProfile.getPasswordModified();
    boolean isTemporaryPassword = userProfile.isTemporaryPassword();

    boolean isMinAge = configuration.isPasswordMinimumAge(isTemporaryPassword, pwLastModifedTs);
    b.put(MINIMUM_PASSWORD_AGE, Type.INTEGER.valueOf(configuration.getMinPasswordAge()));
    // The boolean binding is built from the BOOLEAN_TRUE or BOOLEAN_FALSE constant, chosen by
    // isMinAge.
    b.put(PASSWORD_IS_AT_LEAST_MINIMUM_AGE, Type.BOOLEAN.valueOf(isMinAge?Type.BOOLEAN_TRUE:Type.BOOLEAN_FALSE));

    // A user with no recorded modification time gets 0, so the timestamp binding is always set;
    // otherwise the milliseconds are converted with Cast.toKTimestamp.
    double time = 0;
    if (pwLastModifedTs != null) {
      time = Cast.toKTimestamp(pwLastModifedTs.getTime());
    }
    b.put(DATE_PASSWORD_LAST_CHANGED, Type.TIMESTAMP.valueOf(time));
    
    return b;
  }

  @Override
  public String getEncryptionSalt() {
    return "/changepassword";
  }

  @Override
  protected List<LinkLike> getHypermediaControls(String baseUri) {
    // The appended slash keeps the last segment of baseUri when the setting path is relative: a
    // base ending in /app resolved with x gives /app/x, whereas without the slash it would give
    // /x.
    String href = URI.create(baseUri + "/").resolve(TempoUris.passwordSetting()).toString();
    LinkLike updateLink = LinkHelper.builder(href).rel(Constants.LinkRel.UPDATE).title("Update")
            .method("POST").build();
    // The self link reuses the update link's href through alias but uses GET; the list puts self
    // first, then update.
    LinkLike selfLink = LinkHelper.alias(updateLink).rel(Constants.LinkRel.SELF).method("GET").build();
    return ImmutableList.<LinkLike> of(selfLink, updateLink);
  }

  @Override
  public LegacyDesignerForm.FormFormats getFormFormats() {
    return LegacyDesignerForm.FormFormats.UNFORMATTED;
  }

  @Override
  public String getPerformanceLogName() {
    return "ChangePassword";
  }

  @Override
  protected boolean isWhitelistedForPartialEvaluation() {
    return true;
  }

}
