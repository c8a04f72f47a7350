// Replacement for the platform's content item: a version of a document.
package com.torneno.suiteapi.content;

public class Content {

  private final String uuid;
  private final Integer latestVersionId;

  public Content(String uuid, Integer latestVersionId) {
    this.uuid = uuid;
    this.latestVersionId = latestVersionId;
  }

  public String getUuid() {
    return uuid;
  }

  public Integer getLatestVersionId() {
    return latestVersionId;
  }
}
