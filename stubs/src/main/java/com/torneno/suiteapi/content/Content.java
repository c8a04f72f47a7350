// Replacement for the platform's content item: a version of a document.
package com.torneno.suiteapi.content;

public class Content {

  private final Long id;
  private final String uuid;
  private final Integer versionId;
  private final Integer latestVersionId;

  public Content(Long id, String uuid, Integer versionId, Integer latestVersionId) {
    this.id = id;
    this.uuid = uuid;
    this.versionId = versionId;
    this.latestVersionId = latestVersionId;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public Integer getVersionId() {
    return versionId;
  }

  public Integer getLatestVersionId() {
    return latestVersionId;
  }
}
