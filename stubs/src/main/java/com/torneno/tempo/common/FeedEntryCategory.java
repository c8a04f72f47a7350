// Replacement for the platform's categories of news feed entries.
package com.torneno.tempo.common;

public enum FeedEntryCategory {
  TASK("t");

  private final String prefix;

  FeedEntryCategory(String prefix) {
    this.prefix = prefix;
  }

  public String createUniqueId(Long id) {
    return prefix + "-" + id;
  }
}
