// Stand-in for the platform's factory of caches.
package com.torneno.cache;

public interface CacheFactory {

  /** The cache of the configuration key; one for each key. */
  Cache createCache(String configKey);
}
