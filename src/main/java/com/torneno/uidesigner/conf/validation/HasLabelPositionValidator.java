/*
 * Checks that a component's labelPosition property names one of the LabelPosition constants, using
 * the EnumPropertyValidator base.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;

public final class HasLabelPositionValidator extends EnumPropertyValidator<LabelPosition> {

  @Override
  LabelPosition[] possibleValues() { return LabelPosition.values(); }

  /**
   * Unlike the choice layout check, this error carries the component name and label, not the
   * rejected value.
   */
  @Override
  void fail(Record has, String value) {
    Validators.fail(ErrorCode.SAIL_VAL_INVALID_LABEL_POSITION, componentName(has), Validators.label(has));
  }

  @Override
  String propertyName() {
    return "labelPosition";
  }

}
