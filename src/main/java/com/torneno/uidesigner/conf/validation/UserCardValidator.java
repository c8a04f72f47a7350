/*
 * Validates a user card record by passing its "avatar" record to the injected driver's
 * makeAndSaveDocumentImageOpaqueId, then returning the card as given.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import javax.inject.Inject;

public class UserCardValidator
  extends com.torneno.type.annotation.Validator
{
  public com.torneno.core.data.Record validate(com.torneno.core.data.Record instance, AppianScriptContext scriptContext)
  {
    com.torneno.core.data.Record avatar = (com.torneno.core.data.Record)instance.get("avatar");
    this.opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(avatar);
    return instance;
  }

  /**
   * Field-injected, so it must be set before validate runs.
   */
  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;
}
