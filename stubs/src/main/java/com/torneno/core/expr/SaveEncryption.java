// Replacement for the expression runtime's sealing of a save target sent to the client, and its opening.
package com.torneno.core.expr;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SaveEncryption {

  private SaveEncryption() {
  }

  /** The id sealed with the salt, safe to put in a link. */
  public static String prepareSaveForClient(Id id, String salt) {
    return Base64.getUrlEncoder().withoutPadding()
        .encodeToString((salt + "|" + id).getBytes(StandardCharsets.UTF_8));
  }

  /** The id a client sent back, or null when it was not sealed with the salt. */
  public static Id readSaveFromClient(String sealed, String salt) {
    String text;
    try {
      text = new String(Base64.getUrlDecoder().decode(sealed), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return null;
    }
    return text.startsWith(salt + "|") ? Id.valueOf(text.substring(salt.length() + 1)) : null;
  }
}
