// Replacement for the platform's messages: the bundle named after the class, in the locale.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BundleUtils {

  private BundleUtils() {
  }

  /** The text of the key with its arguments; the key itself when the bundle has no such key. */
  public static String getText(Class<?> bundleClass, Locale locale, String key, Object... params) {
    try {
      String text = ResourceBundle.getBundle(bundleClass.getName(), locale).getString(key);
      return new MessageFormat(text, locale).format(params);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
