// Replacement for the platform's sizes of an image gallery.
package com.torneno.type.cdt;

public enum ImageSize {
  ICON, THUMBNAIL, SMALL, MEDIUM, LARGE, GALLERY, STANDARD, DEFAULT;

  public String value() {
    return name();
  }
}
