// Replacement for the platform's URIs of the client's pages.
package com.torneno.tempo.common;

public final class TempoUris {

  private TempoUris() {
  }

  public static String passwordSetting() {
    return "settings/password";
  }

  public static String relatedActionExecute(String recordTypeUrlStub, String recordId, String relatedActionId) {
    return "records/" + recordTypeUrlStub + "/" + recordId + "/actions/" + relatedActionId;
  }
}
