// Replacement for the platform's content service: documents in memory, each with a uuid and numbered versions.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class InMemoryContentService implements ContentService {

  /** Document ids are unique in the whole platform (the opaque-id caches are shared). */
  private static final AtomicLong IDS = new AtomicLong();

  /** The uuid and the latest version of each document, by id. */
  private final Map<Long, String> uuids = new LinkedHashMap<>();
  private final Map<Long, Integer> latestVersions = new LinkedHashMap<>();

  /** Adds a document at version 1; system content has a uuid starting with "SYSTEM", null makes a random one. */
  public synchronized Long addDocument(String uuid) {
    Long id = IDS.incrementAndGet();
    uuids.put(id, uuid == null ? UUID.randomUUID().toString() : uuid);
    latestVersions.put(id, 1);
    return id;
  }

  /** Adds a version to the document; returns its number. */
  public synchronized Integer addVersion(Long id) throws InvalidContentException {
    uuid(id);
    Integer next = latestVersions.get(id) + 1;
    latestVersions.put(id, next);
    return next;
  }

  @Override
  public synchronized Content getVersion(Long id, Integer version)
      throws InvalidContentException, InvalidVersionException {
    String uuid = uuid(id);
    Integer latest = latestVersions.get(id);
    Integer asked = ContentConstants.VERSION_CURRENT.equals(version) ? latest : version;
    if (asked == null || asked < 1 || asked > latest) {
      throw new InvalidVersionException("No version " + version + " of document " + id);
    }
    return new Content(uuid, latest);
  }

  @Override
  public synchronized Content[] getVersions(Long[] ids, Integer version)
      throws InvalidContentException, InvalidVersionException {
    Content[] contents = new Content[ids.length];
    for (int i = 0; i < ids.length; i++) {
      contents[i] = getVersion(ids[i], version);
    }
    return contents;
  }

  private String uuid(Long id) throws InvalidContentException {
    String uuid = uuids.get(id);
    if (uuid == null) {
      throw new InvalidContentException("No document " + id);
    }
    return uuid;
  }
}
