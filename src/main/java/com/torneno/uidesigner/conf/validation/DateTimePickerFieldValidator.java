/*
 * Checks a date-time picker component record. Label position goes to the shared label-position
 * validator with the date-time picker default. The "value" property must then be null, text or a
 * timestamp, or validation fails with the record's label. Unlike the date picker, no alignment is
 * checked here, and validate returns null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.DateTimePickerField;
import com.torneno.type.cdt.LabelPositions;

public class DateTimePickerFieldValidator extends Validator {

    private final HasLabelPositionValidator hasLabelPosition;

    public DateTimePickerFieldValidator(HasLabelPositionValidator hasLabelPosition) {
        this.hasLabelPosition = hasLabelPosition;
    }

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateLabelPosition(record);
        validateValue(Validators.value(record, "value"), record);
        return null;
    }

    private void validateLabelPosition(Record has) {
        hasLabelPosition.validate(has, LabelPositions.DATE_TIME_PICKER_FIELD);
    }

    private void validateValue(Value value, Record dateTimePickerField) {
        // Both conditions must hold to fail, so a null value is accepted without looking at its
        // variant.
        if (!value.isNull() && !isTextOrDateTime(value)) {
            Validators.fail(ErrorCode.TYPE_VALIDATION_DATETIMEPICKERFIELD_INVALID_VALUE_TYPE, Validators.label(dateTimePickerField));
        }
    }

    /**
     * A plain date is rejected here. Only string, timestamp or a null-typed variant pass.
     */
    private boolean isTextOrDateTime(Value value) {
        Variant variant = (Variant) value.getValue();
        Type type = variant.getType();
        return Type.STRING.equals(type) || Type.TIMESTAMP.equals(type) || Type.NULL.equals(type);
    }

    @Override
    public String toString() {
        return DateTimePickerField.class.getSimpleName();
    }

}
