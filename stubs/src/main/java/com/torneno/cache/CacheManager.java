// Replacement for the platform's cache manager: caches as maps in memory, one for each configuration key.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {

  private static final CacheManager INSTANCE = new CacheManager();

  private final Map<String, Cache> caches = new ConcurrentHashMap<>();

  private CacheManager() {
  }

  public static CacheManager getInstance() {
    return INSTANCE;
  }

  public CacheFactory getCacheFactory() {
    return configKey -> caches.computeIfAbsent(configKey, k -> new Cache() {
      private final Map<Object, Object> entries = new ConcurrentHashMap<>();

      @Override
      public Object get(Object key) {
        return entries.get(key);
      }

      @Override
      public void put(Object key, Object value) {
        entries.put(key, value);
      }
    });
  }
}
