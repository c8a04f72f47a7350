/*
 * Checks that a links record holds a non-null array of links, each non-null and with a non-null
 * uri. At the first problem it throws ExpressionRuntimeException with the field label; otherwise
 * the record is returned unchanged.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

public class LinkValidator extends Validator {

    @Override
    public Record validate(Record val, AppianScriptContext ctx) {
        String label = (String) val.get("label");
        Value<Record[]> linksValueArray = val.getValue("links");
        validateLinksArray(linksValueArray, label);
        return val;
    }

    private void validateLinksArray(Value<Record[]> linksValue, String label){
        if(linksValue.isNull()){
            throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_LINK_NULL_LINK_ARRAY, label);
        }
        // Check the content of the array is not null
        for(Record link : linksValue.getValue()) {
            // A null Java element and a record whose value is null both count as a missing link.
            // Checking stops at the first failing entry, so in [link, null, link-without-uri] only
            // the null is reported.
            if(link == null || link.isNull()) {
                throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_LINK_NULL_LINK, label);
            }
            else {
                // URI cannot be null, therefore throw exception in case it is.
                if(link.getValue("uri").isNull()) {
                    throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_LINK_NULL_URI, label);
                }
            }
        }
    }
}
