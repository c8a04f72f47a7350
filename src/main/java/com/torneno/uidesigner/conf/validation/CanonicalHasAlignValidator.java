/*
 * Applies the generic enum property check to the align property, with every Align constant
 * allowed.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.Align;

/**
 * Validates a CanHasAlign.
 *
 */
public final class CanonicalHasAlignValidator extends
    EnumPropertyValidator<Align> {

  @Override
  String propertyName() {
    return "align";
  }

  @Override
  Align[] possibleValues() {
    return Align.values();
  }

  /**
   * Raises SAIL_INVALID_ALIGN with the component name, the label and the rejected text.
   */
  @Override
  void fail(Record has, String string) {
    Validators.fail(ErrorCode.SAIL_INVALID_ALIGN, componentName(has), Validators.label(has), string);
  }
}
