// Replacement for the platform's related action of a record type: the process it starts and its context.
package com.torneno.record.domain;

public class RelatedActionCfg {

  private final long id;
  private final Long processModelId;
  private final String contextExpr;

  public RelatedActionCfg(long id, Long processModelId, String contextExpr) {
    this.id = id;
    this.processModelId = processModelId;
    this.contextExpr = contextExpr;
  }

  public long getId() {
    return id;
  }

  public Long getProcessModelId() {
    return processModelId;
  }

  /** The expression that gives the process parameters from the record. */
  public String getContextExpr() {
    return contextExpr;
  }
}
