// Replacement for the platform's reference to a record.
package com.torneno.type.refs;

public interface RecordReferenceRef {

  /** The reference of the record type, or null. */
  String getRecordTypeRef();

  String getRefId();
}
