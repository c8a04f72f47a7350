// Replacement for the platform's type system: an instance of a record type, its fields by name and index.
package com.torneno.core.data;

import com.torneno.core.HasType;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.services.Session;

public interface Record extends HasType, Nullable, FieldAddressable {

  /** The payload of the named field, or null when the record has no such field. */
  <T> T get(String field);

  /** The value of the named field, or null when the record has no such field. */
  <T> Value<T> getValue(String field);

  /** The index of the named field, or -1. */
  int getIndex(String field);

  Value getValueAtIndex(int index);

  Object getAtIndex(int index);

  /** The declared type of the field at the index. */
  Type getType(int index);

  /** Stores the value, by reference, as the field at the index. */
  void setValueAtIndex(Session session, Value value, int index);
}
