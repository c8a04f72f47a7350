// Replacement for the platform's error of a related action whose context cannot be made.
package com.torneno.record;

public class InvalidRelatedActionContextException extends Exception {

  public InvalidRelatedActionContextException(Throwable cause, String recordTypeName, long relatedActionId) {
    super("Invalid context of related action " + relatedActionId + " of record type " + recordTypeName, cause);
  }
}
