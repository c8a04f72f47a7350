/*
 * Checks an expression editor component record only for label position, passing it to the shared
 * label-position validator with the expression editor default. It then returns the same record,
 * and no other property is examined.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

public class ExpressionEditorFieldValidator extends Validator  {

    /**
     * Set only by the constructor. It is not final, although nothing here reassigns it.
     */
    private HasLabelPositionValidator hasLabelPosition;

    public ExpressionEditorFieldValidator(HasLabelPositionValidator hasLabelPosition) {
        this.hasLabelPosition = hasLabelPosition;
    }

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateLabelPosition(record);
        return record;
    }

    private void validateLabelPosition(Record has) {
        hasLabelPosition.validate(has, LabelPositions.EXPRESSION_EDITOR_FIELD);
    }

    @Override
    public String toString() {
        return "ExpressionEditorField";
    }
}
