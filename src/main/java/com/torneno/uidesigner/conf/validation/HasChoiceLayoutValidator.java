/*
 * Checks that a component's choiceLayout property names one of the RadioButtonChoiceLayout
 * constants, using the shared EnumPropertyValidator logic.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.RadioButtonChoiceLayout;

/**
 * Ensure that components have valid choice layout values.
 */
public final class HasChoiceLayoutValidator extends EnumPropertyValidator<RadioButtonChoiceLayout> {

  private String CHOICE_LAYOUT = "choiceLayout";

  @Override
  RadioButtonChoiceLayout[] possibleValues() { return RadioButtonChoiceLayout.values(); }

  /**
   * The error reports the component label together with the rejected value.
   */
  @Override
  void fail(Record record, String value) {
    Validators.fail(ErrorCode.SAIL_VAL_INVALID_CHOICE_LAYOUT, Validators.label(record), value);
  }

  @Override
  String propertyName() {
    return CHOICE_LAYOUT;
  }

}
