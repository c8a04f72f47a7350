package com.torneno.uidesigner.conf.validation.opaqueid;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;

/**
 * Callers supply the attribute key, the id-making step and the error code; the driver wraps
 * whatever makeOpaqueId throws.
 */
public interface OpaqueIdMakerDriverTemplate {
  /**
   * @return The key of the dictionary entry to save the created opaque id
   */
  OpaqueIdAttribute saveAttributeId();

  /**
   * @return The resulting opaque id
   */
  public String makeOpaqueId() throws Exception;

  /**
   * @return The error code used when making the opaque id fails
   */
  public ErrorCode operationFailure();
}
