/*
 * Validates a date field record by checking its alignment against Align.DEFAULT, then returns null
 * instead of the record. Its string form is the DateField class's simple name.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.Align;
import com.torneno.type.cdt.DateField;

import javax.inject.Inject;

public class DateFieldValidator extends Validator {

  @Inject
  HasLabelPositionValidator canHasLabel;

  @Inject
  CanonicalHasAlignValidator canHasAlign;

  public DateFieldValidator(CanonicalHasAlignValidator canHasAlign) {
    this.canHasAlign = canHasAlign;
  }

  @Override
  public Record validate(final Record in, final AppianScriptContext context) {
    validateAlign(in);
    return null;
  }

  private void validateAlign(Record in) {
    canHasAlign.validate(in, Align.DEFAULT);
  }

  @Override
  public String toString() {
    return DateField.class.getSimpleName();
  }
}
