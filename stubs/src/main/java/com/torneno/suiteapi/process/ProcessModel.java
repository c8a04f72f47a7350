// Replacement for the platform's process model descriptor.
package com.torneno.suiteapi.process;

import java.util.Locale;

public class ProcessModel {

  private final String uuid;
  private final LocaleString name;

  public ProcessModel(String uuid, String name) {
    this.uuid = uuid;
    this.name = new LocaleString(name);
  }

  public String getUuid() {
    return uuid;
  }

  public LocaleString getName() {
    return name;
  }

  /** A text in one or more locales. */
  public static class LocaleString {
    private final String text;

    public LocaleString(String text) {
      this.text = text;
    }

    public String retrieveValueForLocaleOrFirstAvailable(Locale locale) {
      return text;
    }
  }
}
