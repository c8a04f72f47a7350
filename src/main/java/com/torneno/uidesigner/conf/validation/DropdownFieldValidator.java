/*
 * Validates a dropdown component record by running the label position, alignment and choice checks
 * in that order, then returns the same record. The choice check reads the label and choice count
 * through the index-selection base class. It then hands the integer "value" index to the base's
 * null-index and index checks. The two error-code overrides give the dropdown-specific codes for
 * an invalid index and for a value containing null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;

public class DropdownFieldValidator extends AbstractIndexSelectionFieldValidator {

    private final CanonicalHasAlignValidator canHasAlign;

    public DropdownFieldValidator(HasLabelPositionValidator hasLabelPosition, final CanonicalHasAlignValidator canHasAlign) {
        super(hasLabelPosition);
        this.canHasAlign = canHasAlign;
    }

    @Override
    public Record validate(final Record input, AppianScriptContext context) {
        validateLabelPosition(input);
        validateAlign(input);
        validateChoices(input);
        return input;
    }

    @Override
    LabelPosition defaultLabelPosition() {
        return LabelPositions.DROPDOWN_FIELD;
    }

    private void validateAlign(final Record input) {
        canHasAlign.validate(input, Align.DEFAULT);
    }

    private void validateChoices(final Record input) {
        String label = getLabel(input);
        int choicesCount = getChoicesCount(input);
        // The cast requires "value" to hold an Integer or null, and any other type throws
        // ClassCastException. The null check runs before the range check against the choice count.
        Integer index = (Integer) input.get("value");
        validateNullIndex(index, label);
        validateIndex(label, choicesCount, index);
    }

    @Override
    ErrorCode getErrorCodeForValueIndexIsInvalid() {
        return ErrorCode.SAIL_VAL_SIMPLE_DROPDOWN_VALUE_VALID_INDEX;
    }

    @Override
    ErrorCode getErrorCodeForValueContainsNull() {
        return ErrorCode.SAIL_VAL_SIMPLE_DROPDOWN_VALUE_CONTAINS_NULL;
    }

    @Override
    public String toString() {
        return "DropdownField";
    }
}
