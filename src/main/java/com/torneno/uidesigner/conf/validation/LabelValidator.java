/*
 * Checks a label record's alignment through CanonicalHasAlignValidator with Align.DEFAULT and
 * returns null rather than the record; toString gives the name "Label".
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.Align;

public class LabelValidator extends Validator {
  private final CanonicalHasAlignValidator canHasAlign;

  public LabelValidator(CanonicalHasAlignValidator canHasAlignValidator) {
    canHasAlign = canHasAlignValidator;
  }

  public Record validate(Record val, AppianScriptContext ctx) {
    validateAlign(val);
    return null;
  }

  private void validateAlign(Record val) {
    canHasAlign.validate(val, Align.DEFAULT);
  }

  @Override
  public String toString() {
    return "Label";
  }
}
