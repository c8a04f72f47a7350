/*
 * Validates a user summary layout record by passing its "cover" record to the injected driver's
 * makeAndSaveDocumentImageOpaqueId, then returning the layout as given.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import javax.inject.Inject;

public class UserSummaryLayoutValidator extends com.torneno.type.annotation.Validator
{
  public com.torneno.core.data.Record validate(com.torneno.core.data.Record instance, AppianScriptContext scriptContext)
  {
    com.torneno.core.data.Record cover = (com.torneno.core.data.Record)instance.get("cover");
    this.opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(cover);
    return instance;
  }

  /**
   * Field-injected, so it must be set before validate runs.
   */
  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;
}
