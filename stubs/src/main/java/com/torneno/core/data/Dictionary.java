// Replacement for the platform's type system: the payload of a Dictionary value, keys to values.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary {

  private final Map<String, Value> entries = new LinkedHashMap<>();

  public Dictionary(String[] keys, Value[] values) {
    Preconditions.checkArgument(keys.length == values.length, "keys and values differ in length");
    for (int i = 0; i < keys.length; i++) {
      entries.put(keys[i], values[i]);
    }
  }

  /** The value under the key, or null when absent. */
  public Value getValue(String key) {
    return entries.get(key);
  }

  public Map<String, Value> asMap() {
    return Collections.unmodifiableMap(entries);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Dictionary && entries.equals(((Dictionary) o).entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
