// Replacement for the platform's names of a legacy form's JSON links and metadata.
package com.torneno.process.runtime.forms;

public final class FormConstants {

  private FormConstants() {
  }

  public enum Links {
    SELF("self"),
    SUBMIT("submit"),
    PREVIOUS_TASK("previousTask"),
    VALUES("values"),
    FAVORITE("favorite");

    private final String property;

    Links(String property) {
      this.property = property;
    }

    public String getProperty() {
      return property;
    }
  }

  public enum MetadataProperties {
    LINKS("links"),
    IS_START_FORM("isStartForm"),
    IS_QUICK_TASK_FORM("isQuickTaskForm"),
    IS_MOBILE_ENABLED("isMobileEnabled"),
    ACTIVITY_ID("activityId"),
    IS_FAVORITE("isFavorite"),
    DISPLAY_NAME("displayName");

    private final String property;

    MetadataProperties(String property) {
      this.property = property;
    }

    public String getProperty() {
      return property;
    }
  }
}
