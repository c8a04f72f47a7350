// Replacement for the platform's id of a record of a record type.
package com.torneno.record.domain;

import com.torneno.suiteapi.type.TypedValue;

public class RecordId<T> {

  private final String recordIdString;
  private final TypedValue recordId;

  public RecordId(String recordIdString, TypedValue recordId) {
    this.recordIdString = recordIdString;
    this.recordId = recordId;
  }

  public String getRecordIdString() {
    return recordIdString;
  }

  public TypedValue getRecordId() {
    return recordId;
  }
}
