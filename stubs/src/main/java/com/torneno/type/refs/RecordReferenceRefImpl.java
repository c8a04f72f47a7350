// Replacement for the platform's reference to a record: its id and, if known, its record type.
package com.torneno.type.refs;

public class RecordReferenceRefImpl implements RecordReferenceRef {

  private final String refId;
  private final String recordTypeRef;

  public RecordReferenceRefImpl(String refId, String recordTypeRef) {
    this.refId = refId;
    this.recordTypeRef = recordTypeRef;
  }

  @Override
  public String getRecordTypeRef() {
    return recordTypeRef;
  }

  @Override
  public String getRefId() {
    return refId;
  }
}
