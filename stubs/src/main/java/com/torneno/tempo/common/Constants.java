// Replacement for the platform's link relations and URLs of the client.
package com.torneno.tempo.common;

public final class Constants {

  private Constants() {
  }

  /** Link relations; the name on the wire is toString(). */
  public enum LinkRel {
    UPDATE("update"),
    SELF("self"),
    PREVIOUS("previous"),
    SAVE("save"),
    SUBMIT("submit"),
    UPLOAD("upload"),
    UPLOAD_WEB("upload-web"),
    TASK_REJECT("task-reject"),
    TASK_REASSIGN("task-reassign");

    private final String rel;

    LinkRel(String rel) {
      this.rel = rel;
    }

    @Override
    public String toString() {
      return rel;
    }
  }

  /** URLs of the client, relative to the base URI; each {} takes the next argument. */
  public enum TempoUrls {
    START_FORM("model/{}/form"),
    PROCESS_MODEL("model/{}"),
    FILE_SERVLET("file"),
    WEB_FILE_SERVLET("webfile"),
    UNFAVORITE("favorite/{}"),
    TASK_FORM("task/{}/form"),
    TASK("task/{}"),
    TASK_FORM_VALUES("task/{}/values"),
    TASK_STATUS_PREVIOUS("task/{}/previous");

    private final String template;

    TempoUrls(String template) {
      this.template = template;
    }

    public String expand(Object... args) {
      String url = template;
      for (Object arg : args) {
        url = url.replaceFirst("\\{\\}", String.valueOf(arg));
      }
      return url;
    }
  }
}
