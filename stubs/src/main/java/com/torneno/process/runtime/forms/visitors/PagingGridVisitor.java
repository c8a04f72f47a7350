// Replacement for the legacy forms engine's visitor that gives the paging grids of a form their data links.
package com.torneno.process.runtime.forms.visitors;

import com.torneno.suiteapi.type.TypeService;

public class PagingGridVisitor {

  private final String baseUri;
  private final Long processModelId;
  private final Long taskId;

  private PagingGridVisitor(Builder builder) {
    this.baseUri = builder.baseUri;
    this.processModelId = builder.processModelId;
    this.taskId = builder.taskId;
  }

  /** The link a paging grid of the form pages its data through. */
  public String getDataUri() {
    return taskId != null ? baseUri + "/task/" + taskId + "/grid" : baseUri + "/model/" + processModelId + "/grid";
  }

  public static class Builder {
    private final String baseUri;
    private Long processModelId;
    private Long taskId;

    public Builder(String baseUri, TypeService typeService) {
      this.baseUri = baseUri;
    }

    public Builder processModelId(Long processModelId) {
      this.processModelId = processModelId;
      return this;
    }

    public Builder taskId(Long taskId) {
      this.taskId = taskId;
      return this;
    }

    public PagingGridVisitor build() {
      return new PagingGridVisitor(this);
    }
  }
}
