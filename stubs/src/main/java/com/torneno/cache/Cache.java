// Stand-in for the platform's cache.
package com.torneno.cache;

public interface Cache {

  /** The value of the key, or null. */
  Object get(Object key);

  void put(Object key, Object value);
}
