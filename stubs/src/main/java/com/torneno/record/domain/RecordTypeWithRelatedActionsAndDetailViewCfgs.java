// Replacement for the platform's record type with related actions and detail views.
package com.torneno.record.domain;

public class RecordTypeWithRelatedActionsAndDetailViewCfgs extends RecordTypeWithRelatedActionCfgs {

  public RecordTypeWithRelatedActionsAndDetailViewCfgs(String uuid, String name, String urlStub,
      RelatedActionCfg... relatedActions) {
    super(uuid, name, urlStub, relatedActions);
  }
}
