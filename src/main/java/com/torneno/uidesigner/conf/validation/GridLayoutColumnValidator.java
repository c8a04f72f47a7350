/*
 * Checks one grid column record. Its "component" property must be empty, a single record, or a
 * list of at most one record, and that record's type must be among GridLayoutValidator's supported
 * components. Each failure goes through Validators.fail with the column's "label" text. validate
 * returns null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

public class GridLayoutColumnValidator extends Validator {

    private static final String LABEL = "label";
    private static final String COMPONENT = "component";

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateUniformContents(record);
        return null;
    }

    private void validateUniformContents(Record gridLayoutColumns) {
        String label = (String) gridLayoutColumns.getValue(LABEL).getValue();
        Value contents = gridLayoutColumns.getValue(COMPONENT);
        if (!contents.isNull()) {
            // The runtime type, not the declared one, decides both the record check and the
            // list-versus-single branch below.
            Type runtimeType = contents.getRuntimeValue().getType();

            // component must be a record or a list of at most one record
            if (!runtimeType.typeOf().isRecordType()) {
                Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_LAYOUT_COLUMN_INVALID_COMPONENT, label,
                        runtimeType);
            }

            Record item = null;
            Object contentsValue = contents.getRuntimeValue().getValue();
            // A list of two or more records fails. A list of one is checked as its single record,
            // and an empty list leaves item null so no component check runs.
            if (runtimeType.isListType()) {
                Record[] list = (Record[]) contentsValue;
            	if (list.length > 1) {
                    Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_LAYOUT_COLUMN_MULTIPLE_COMPONENTS_UNSUPPORTED, label);
            	} else if (list.length == 1) {
            		item = list[0];
            	}
            } else {
                item = (Record) contentsValue;
            }
            if (item != null) {
                // Shares the set of cell types allowed in grid layout rows, compared by qualified
                // name.
                boolean isSupportedComponent = GridLayoutValidator.SUPPORTED_COMPONENTS.contains(item.getType().getQName());
                if (!isSupportedComponent) {
                    Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_LAYOUT_COLUMN_UNSUPPORTED_COMPONENT, label);
                }
            }
        }
    }
}
