/*
 * Produces the opaque id for a document image while limiting calls to the content service. The
 * version id comes from the caller's latestVersions map first, then from the shared
 * opaqueSystemIdCache, and last from the content service. Only documents whose uuid starts with
 * "SYSTEM", apart from the two branding images, are written into the caches. opaqueSystemCache
 * maps an (id, version) SystemCacheKey to the opaque id, so repeat requests for the same version
 * reuse the stored string. The driver calls makeOpaqueId, then uses saveAttributeId to pick where
 * the result is stored.
 */
package com.torneno.uidesigner.conf.validation.opaqueid;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.core.data.Record;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

class OpaqueIdMakerDriverTemplateImpl implements OpaqueIdMakerDriverTemplate {
  private final Record image;
  private final Map<Long, Integer> latestVersions;
  private final ServiceContextProvider scp;
  private final OpaqueUrlBuilder opaqueUrlBuilder;

  /**
   * The caches are created once at class load and shared by every instance, each named by its
   * config key.
   */
  private final static CacheFactory factory = CacheManager.getInstance().getCacheFactory();
  private final static String CACHE_ID_CONFIG_KEY = "opaqueSystemIdCache";
  private final static Cache opaqueSystemIdCache = factory.createCache(CACHE_ID_CONFIG_KEY);
  private final static String CACHE_CONFIG_KEY = "opaqueSystemCache";
  private final static Cache opaqueSystemCache = factory.createCache(CACHE_CONFIG_KEY);
  
  @VisibleForTesting
  static final class SystemCacheKey implements Serializable {
    private Long id;
    private Integer latestVersionId;

    public SystemCacheKey(Long id, Integer latestVersionId) {
      this.id = id;
      this.latestVersionId = latestVersionId;
    }

    public int hashCode() {
      // The hash is the low 32 bits of id plus 317 times the version, with nulls counted as 0,
      // e.g. id 5 and version 3 give 5 + 951 = 956.
      int hashCode = id != null ? id.intValue() : 0;
      hashCode += 317 * (latestVersionId != null ? latestVersionId : 0);
      return hashCode;
    }

    /**
     * Each field matches when both are the same reference, both null, or equal by equals; a null
     * on only one side fails.
     */
    public boolean equals(Object o) {
      if (!(o instanceof SystemCacheKey)) {
        return false;
      }
      SystemCacheKey other = (SystemCacheKey) o;

      if (id != other.id) {
        if (id == null || other.id == null) {
          return false;
        }
        if (!id.equals(other.id)) {
          return false;
        }
      }
      if (latestVersionId != other.latestVersionId) {
        if (latestVersionId == null || other.latestVersionId == null) {
          return false;
        }
        if (!latestVersionId.equals(other.latestVersionId)) {
          return false;
        }
      }
      return true;
    }

    public String toString() {
      return "[SystemCacheKey: id=" + id + ", latestId=" + latestVersionId + "]";
    }
  }
  
  /**
   * These uuids begin with SYSTEM but are kept out of both caches, so each request fetches them
   * from the content service again.
   */
  private static final Set<String> NO_SYSTEM_CACHING = ImmutableSet.of("SYSTEM_CUSTOM_BRANDING_LOGO_IMAGE", "SYSTEM_CUSTOM_BRANDING_FAVICON_IMAGE");

  public OpaqueIdMakerDriverTemplateImpl(ServiceContextProvider scp, OpaqueUrlBuilder opaqueUrlBuilder, Record image, Map<Long, Integer> latestVersions) {
    this.scp = scp;
    this.opaqueUrlBuilder = opaqueUrlBuilder;
    this.image = image;
    this.latestVersions = latestVersions;
  }

  @Override
  public String makeOpaqueId() throws Exception {
    Long id = OpaqueIdMakerDriver.documentId(image);
    // A caller-supplied version wins; a null map or a missing id falls through to the cache and
    // service lookups.
    Integer latestVersionId = (latestVersions != null) ? latestVersions.get(id) : null;
    String opaqueId;
    if (latestVersionId == null) {
      // Try the cached latest version before the round trip to the content service
      // The latest version is cached only for system images
      latestVersionId = (Integer) opaqueSystemIdCache.get(id);
      if (latestVersionId == null) {
        // We didn't get the version id out of the cache, so do the work to get the latest version
        ContentService content = ServiceLocator.getContentService(scp.get());
        // Reads the current version to get both the latest version id and the uuid that decides
        // caching.
        Content latestVersion = content.getVersion(id, ContentConstants.VERSION_CURRENT);
        latestVersionId = latestVersion.getLatestVersionId();
        // Only cache system ids, except the custom branding images
        String uuid = latestVersion.getUuid();
        if (uuid.startsWith("SYSTEM") && !NO_SYSTEM_CACHING.contains(uuid)) {
          opaqueSystemIdCache.put(id, latestVersionId);
          // We can do another level of caching based on the SystemCacheKey
          SystemCacheKey systemCacheKey = new SystemCacheKey(id, latestVersionId);
          // A hit for this id and version skips the URL builder; a miss builds the id and stores
          // it.
          opaqueId = (String) opaqueSystemCache.get(systemCacheKey);
          if (opaqueId != null) {
            return opaqueId;
          }
          
          opaqueId = opaqueUrlBuilder.makeContentIdOpaque(id, latestVersionId);
          opaqueSystemCache.put(systemCacheKey, opaqueId);

          return opaqueId;
        }
      }
    }
    // Reached with versions from the map, from the id cache or from non-system content; this path
    // reads opaqueSystemCache but does not write to it.
    SystemCacheKey systemCacheKey = new SystemCacheKey(id, latestVersionId);
    opaqueId = (String) opaqueSystemCache.get(systemCacheKey);
    if (opaqueId != null) {
      return opaqueId;
    } 
   
    opaqueId =  opaqueUrlBuilder.makeContentIdOpaque(id, latestVersionId);
    return opaqueId;
  }

  @Override
  public ErrorCode operationFailure() {
    // The same code as the download-link template, applied by the driver to non-platform checked
    // failures.
    return ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_CONTENT_ID;
  }

  @Override
  public OpaqueIdAttribute saveAttributeId() {
    // Stores the image's id under the "_opaqueId" foreign attribute.
    return OpaqueIdAttribute.DOCUMENT_IMAGE;
  }
}
