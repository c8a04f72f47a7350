// Replacement for the platform's record type with its related actions.
package com.torneno.record.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecordTypeWithRelatedActionCfgs {

  private final String uuid;
  private final String name;
  private final String urlStub;
  private final Map<Long, RelatedActionCfg> relatedActions = new LinkedHashMap<>();

  public RecordTypeWithRelatedActionCfgs(String uuid, String name, String urlStub, RelatedActionCfg... relatedActions) {
    this.uuid = uuid;
    this.name = name;
    this.urlStub = urlStub;
    for (RelatedActionCfg relatedAction : relatedActions) {
      this.relatedActions.put(relatedAction.getId(), relatedAction);
    }
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public String getUrlStub() {
    return urlStub;
  }

  /** The related action of the id, or null. */
  public RelatedActionCfg getRelatedActionCfg(long id) {
    return relatedActions.get(id);
  }
}
