// Replacement for the platform's default size of an image gallery.
package com.torneno.type.cdt;

public final class Sizes {

  public static final ImageSize DEFAULT = ImageSize.STANDARD;

  private Sizes() {
  }
}
