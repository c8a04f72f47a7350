// Replacement for the platform's configurations: each made once from the settings file platform.properties.
package com.torneno.suite.cfg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {

  private static final String SETTINGS = "/platform.properties";
  private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<>();

  private ConfigurationFactory() {
  }

  /** The configuration of the class, made with its constructor that takes the settings. */
  public static <T> T getConfiguration(Class<T> configurationClass) {
    return configurationClass.cast(CONFIGURATIONS.computeIfAbsent(configurationClass, c -> {
      try {
        return c.getConstructor(Properties.class).newInstance(settings());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot make configuration " + c.getName(), e);
      }
    }));
  }

  private static Properties settings() {
    Properties settings = new Properties();
    try (InputStream in = ConfigurationFactory.class.getResourceAsStream(SETTINGS)) {
      if (in != null) {
        settings.load(in);
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + SETTINGS, e);
    }
    return settings;
  }
}
