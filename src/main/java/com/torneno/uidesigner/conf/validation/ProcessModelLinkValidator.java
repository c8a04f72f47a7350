/*
 * When a link record names a process model, builds an opaque form of its id and saves it on the
 * record under the process model link attribute; records without one pass through untouched. The
 * anonymous template tells the shared driver where to store the value, how to produce it, and
 * which error code applies if producing it fails.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriverTemplate;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;

/**
 *         <ul>
 *         <li>Generates opaque id for processModelId</li>
 *         </ul>
 *
 */
public class ProcessModelLinkValidator extends Validator {
  private final OpaqueUrlBuilder opaqueUrlBuilder;

  public ProcessModelLinkValidator(OpaqueUrlBuilder opaqueUrlBuilder) {
    super();
    this.opaqueUrlBuilder = opaqueUrlBuilder;
  }

  public Record validate(Record r, AppianScriptContext asctx) {
    Object pMObj = r.get("processModel");

    if (pMObj == null) {
      return r;
    }

    // The stored value is unboxed as an Integer and widened to long for the opaque URL builder.
    final Long processModelId = (long) (int) pMObj;
    OpaqueIdMakerDriver.makeAndSaveIdOpaque(r, new OpaqueIdMakerDriverTemplate() {
      @Override public OpaqueIdAttribute saveAttributeId() {
        return OpaqueIdAttribute.PROCESS_MODEL_LINK;
      }

      @Override public String makeOpaqueId()throws Exception {
        return opaqueUrlBuilder.makeProcessModelIdOpaque(processModelId);
      }

      @Override public ErrorCode operationFailure() {
        return ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_PROCESS_MODEL_ID;
      }
    });
    return r;
  }

}
