/*
 * For a linked item whose link is a DocumentDownloadLink, reports a missing document and then has
 * the driver make and save an opaque id on the link record. Any other link type, or no link at
 * all, passes, and the record is returned unchanged.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.DocumentDownloadLink;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

public class LinkedItemValidator extends Validator {

    private String LINK = "link";
    private OpaqueIdMakerDriver opaqueIdMakerDriver;

    public LinkedItemValidator(OpaqueIdMakerDriver opaqueIdMakerDriver) {
        this.opaqueIdMakerDriver = opaqueIdMakerDriver;
    }

    public Record validate(Record val, AppianScriptContext ctx) {
        Variant link = (Variant) val.getValue(LINK).getValue();
        // The link's type is compared by reference with the type that Type.getType returns for
        // DocumentDownloadLink's QName.
        if(link != null && link.getType() == Type.getType(DocumentDownloadLink.QNAME)) {
            Record linkRecord = (Record) link.getValue();
            Value document = Validators.value(linkRecord, "document");
            if(document == null || document.isNull()) {
                Validators.fail(ErrorCode.TYPE_VALIDATION_LINKEDITEM_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL);
            }

            // This step follows the document check and is skipped only if that check throws.
            opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(linkRecord);
        }
        return val;
    }
}
