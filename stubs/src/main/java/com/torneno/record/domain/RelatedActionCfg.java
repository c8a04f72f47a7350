// Replacement for the platform's related action of a record type: its id and its context.
package com.torneno.record.domain;

public class RelatedActionCfg {

  private final long id;
  private final String contextExpr;

  public RelatedActionCfg(long id, String contextExpr) {
    this.id = id;
    this.contextExpr = contextExpr;
  }

  public long getId() {
    return id;
  }

  /** The expression that gives the process parameters from the record. */
  public String getContextExpr() {
    return contextExpr;
  }
}
