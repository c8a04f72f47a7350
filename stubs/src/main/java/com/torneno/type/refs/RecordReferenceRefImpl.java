// Replacement for the platform's reference to a record: its id and, if known, its record type.
package com.torneno.type.refs;

public class RecordReferenceRefImpl implements RecordReferenceRef {

  private final String refId;
  private final String recordTypeRef;

  /** Without a record type given, a reference id "type/id" names its record type before the last slash. */
  public RecordReferenceRefImpl(String refId, String recordTypeRef) {
    this.refId = refId;
    this.recordTypeRef = recordTypeRef != null || refId.lastIndexOf('/') < 1 ? recordTypeRef
        : refId.substring(0, refId.lastIndexOf('/'));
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
