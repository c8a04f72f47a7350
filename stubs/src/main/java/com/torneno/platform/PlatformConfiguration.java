// Replacement for the platform's wiring: it creates the stand-in services and the module's own classes, as the platform would.
package com.torneno.platform;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.record.ui.Base64OpaqueUrlBuilder;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.InMemoryContentService;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.type.annotation.Validator;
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


  // ---------------------------------------------------------------- users, groups and passwords

  /** The users and groups: admin (password "admin"). */
  @Bean
  public InMemoryDirectory directory() {
    InMemoryDirectory directory = registered("directory", new InMemoryDirectory());
    directory.addUser("admin", "Ada", "Admin", "admin");
    return directory;
  }


  private static <T> T registered(String name, T service) {
    ServiceLocator.register(name, service);
    return service;
  }
}
