// Replacement for the platform's wiring: it creates the stand-in services and the module's own classes, as the platform would.
package com.torneno.platform;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.DesignErrorLogger;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.record.BindingsContextExecutionHelper;
import com.torneno.record.data.InMemoryRecords;
import com.torneno.record.ui.Base64OpaqueUrlBuilder;
import com.torneno.sail.InMemoryUiService;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.InMemoryContentService;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.suiteapi.portal.InMemoryPortalNotificationService;
import com.torneno.suiteapi.type.TypeRegistry;
import com.torneno.type.annotation.Validator;
import com.torneno.uidesigner.ActionRequestFactoryImpl;
import com.torneno.uidesigner.LegacyFormServiceImpl;
import com.torneno.uidesigner.PasswordVerifierImpl;
import com.torneno.uidesigner.StartFormUiSource;
import com.torneno.uidesigner.UiSourceFactoryImpl;
import com.torneno.uidesigner.conf.validation.CanonicalHasAlignValidator;
import com.torneno.uidesigner.conf.validation.ChildExaminer;
import com.torneno.uidesigner.conf.validation.HasChoiceLayoutValidator;
import com.torneno.uidesigner.conf.validation.HasLabelPositionValidator;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import java.util.Locale;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * The in-memory platform. Start it with {@code new AnnotationConfigApplicationContext(PlatformConfiguration.class)};
 * the services it makes are also handed out by {@link ServiceLocator}.
 */
@Configuration
public class PlatformConfiguration {

  @Bean
  public ApplicationContextHolder applicationContextHolder() {
    return new ApplicationContextHolder();
  }

  @Bean
  public CurrentUserProvider serviceContextProvider() {
    return new CurrentUserProvider("admin", Locale.US);
  }

  // ---------------------------------------------------------------- type system, opaque ids and validators

  @Bean
  public TypeRegistry typeService() {
    return registered("type-service", new TypeRegistry());
  }

  @Bean
  public Base64OpaqueUrlBuilder opaqueUrlBuilder() {
    return new Base64OpaqueUrlBuilder();
  }

  /** The documents, read by the opaque-id driver through the ServiceLocator. */
  @Bean
  public InMemoryContentService contentService() {
    return registered("content-service", new InMemoryContentService());
  }

  /**
   * The validators of component configurations, their collaborators and the opaque-id driver: every concrete
   * class of the validation package of these kinds, made a bean, so that Spring fills their constructors and
   * {@code @Inject} fields.
   */
  @Configuration
  @ComponentScan(basePackageClasses = ChildExaminer.class, useDefaultFilters = false, includeFilters = @Filter(
      type = FilterType.ASSIGNABLE_TYPE, classes = { Validator.class, ChildExaminer.class, HasLabelPositionValidator.class,
      CanonicalHasAlignValidator.class, HasChoiceLayoutValidator.class, OpaqueIdMakerDriver.class }))
  static class Validation {
  }


  // ---------------------------------------------------------------- processes and forms

  /** The process engine: also the process execution and design services, and their provider. */
  @Bean
  public InMemoryProcessEngine processEngine() {
    return registered("process-engine-service", new InMemoryProcessEngine(serviceContextProvider(), directory()));
  }

  @Bean
  public InMemoryPortalNotificationService portalNotificationService() {
    return new InMemoryPortalNotificationService();
  }

  @Bean
  public DesignErrorLogger designErrorLogger() {
    return new DesignErrorLogger();
  }

  /** The records whose related actions start processes, and the evaluator of their contexts. */
  @Bean
  public InMemoryRecords records() {
    return new InMemoryRecords();
  }

  @Bean
  public BindingsContextExecutionHelper relatedActionExecutionHelper() {
    return new BindingsContextExecutionHelper();
  }

  @Bean
  public LegacyFormServiceImpl legacyFormService() {
    return new LegacyFormServiceImpl(typeService(), serviceContextProvider(), processEngine(),
        portalNotificationService());
  }

  /** The UI engine; the legacy forms make the start forms that are not SAIL forms. */
  @Bean
  public InMemoryUiService uiService() {
    LegacyFormServiceImpl legacyForms = legacyFormService();
    return new InMemoryUiService(serviceContextProvider(),
        (source, uiConfig) -> legacyForms.getLegacyStartForm((StartFormUiSource) source, uiConfig));
  }

  /** The entry to the forms. */
  @Bean
  public ActionRequestFactoryImpl actionRequestFactory() {
    return new ActionRequestFactoryImpl(typeService(), portalNotificationService(), processEngine(), uiService(),
        legacyFormService(), serviceContextProvider(), processEngine(), null, relatedActionExecutionHelper(),
        directory(), new UiSourceFactoryImpl(serviceContextProvider()));
  }


  // ---------------------------------------------------------------- users, groups and passwords

  /** The users and groups: admin (password "admin"). */
  @Bean
  public InMemoryDirectory directory() {
    InMemoryDirectory directory = registered("directory", new InMemoryDirectory());
    directory.addUser("admin", "Ada", "Admin", "admin");
    return directory;
  }

  @Bean
  public PasswordVerifierImpl passwordVerifier(CurrentUserProvider serviceContextProvider) {
    return new PasswordVerifierImpl(serviceContextProvider);
  }


  private static <T> T registered(String name, T service) {
    ServiceLocator.register(name, service);
    return service;
  }
}
