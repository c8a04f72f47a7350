// Replacement for the platform's suite settings, read from the platform's settings file.
package com.torneno.suite;

import java.util.Properties;

public class SuiteConfiguration {

  private final String baseUri;

  public SuiteConfiguration(Properties settings) {
    this.baseUri = settings.getProperty("suite.baseUri", "http://localhost/suite");
  }

  public String getBaseUri() {
    return baseUri;
  }
}
