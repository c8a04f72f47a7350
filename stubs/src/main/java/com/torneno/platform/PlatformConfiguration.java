// Replacement for the platform's wiring: it creates the stand-in services and the module's own classes, as the platform would.
package com.torneno.platform;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.record.ui.Base64OpaqueUrlBuilder;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.suiteapi.type.TypeRegistry;
import com.torneno.uidesigner.PasswordVerifierImpl;

import java.util.Locale;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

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


  // ---------------------------------------------------------------- processes and forms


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
