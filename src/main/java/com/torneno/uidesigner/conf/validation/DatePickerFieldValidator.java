/*
 * Checks a date picker component record. It hands the record to the label-position validator with
 * the date picker default and to the alignment validator with the default alignment. It then
 * requires the "value" property to be null, text or a date, and any other type fails through
 * Validators.fail with the record's label. validate returns null rather than the record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.DatePickerField;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

public class DatePickerFieldValidator extends Validator {

    @Inject
    HasLabelPositionValidator hasLabelPosition;

    @Inject
    CanonicalHasAlignValidator canHasValueAlignment;

    public DatePickerFieldValidator(HasLabelPositionValidator canHasLabel, CanonicalHasAlignValidator canHasValueAlignment) {
        this.hasLabelPosition = canHasLabel;
        this.canHasValueAlignment = canHasValueAlignment;
    }

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateLabelPosition(record);
        validateValueAlignment(record);
        validateValue(Validators.value(record, "value"), record);
        return null;
    }

    private void validateLabelPosition(Record record) {
        hasLabelPosition.validate(record, LabelPositions.DATE_PICKER_FIELD);
    }

    /**
     * A null value passes without inspecting its type. A non-null value fails unless its variant
     * type is string, date or the null type.
     */
    private void validateValue(Value value, Record datePickerField) {
        if (false == value.isNull()) {
            if (false == isTextOrDate(value)) {
                Validators.fail(ErrorCode.TYPE_VALIDATION_DATEPICKERFIELD_INVALID_VALUE_TYPE, Validators.label(datePickerField));
            }
        }

    }

    /**
     * The cast requires the value's payload to be a Variant, otherwise a ClassCastException is
     * thrown. A variant of the null type is accepted alongside string and date.
     */
    private boolean isTextOrDate(Value value) {
        Variant variant = (Variant) value.getValue();
        Type type = variant.getType();
        return Type.STRING.equals(type) || Type.DATE.equals(type) || Type.NULL.equals(type);
    }

    private void validateValueAlignment(Record record) {
        canHasValueAlignment.validate(record, Align.DEFAULT);
    }


    /**
     * Reports the component type's simple class name rather than a fixed string.
     */
    @Override
    public String toString() {
        return DatePickerField.class.getSimpleName();
    }
}
