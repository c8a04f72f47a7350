/*
 * Checks a file upload component record only for label position, delegating to the shared
 * label-position validator with the file upload default. validate returns null rather than the
 * record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

public class FileUploadFieldValidator extends Validator {

    private final HasLabelPositionValidator hasLabelPosition;

    public FileUploadFieldValidator(HasLabelPositionValidator hasLabelPosition) {
        this.hasLabelPosition = hasLabelPosition;
    }

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateLabelPosition(record);
        return null;
    }

    private void validateLabelPosition(Record has) {
        hasLabelPosition.validate(has, LabelPositions.FILE_UPLOAD_FIELD);
    }
}
