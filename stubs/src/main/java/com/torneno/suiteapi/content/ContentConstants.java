// Replacement for the platform's content constants.
package com.torneno.suiteapi.content;

public final class ContentConstants {

  /** Asks for the current version of a document. */
  public static final Integer VERSION_CURRENT = -1;

  private ContentConstants() {
  }
}
