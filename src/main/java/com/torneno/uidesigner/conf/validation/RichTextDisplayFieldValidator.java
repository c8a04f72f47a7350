/*
 * Checks only the label position of a rich text display field against its own default and returns
 * the same record.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

/**
 *         <ul>
 *         <li>Validates the label position value</li>
 *         </ul>
 *
 */
public class RichTextDisplayFieldValidator extends Validator {

  @Inject
  HasLabelPositionValidator hasLabelPosition;

  public Record validate(Record richTextDisplayField, AppianScriptContext asctx) {

    validateLabelPosition(richTextDisplayField);
    return richTextDisplayField;
  }

  /**
   * Validates the label position value
   */
  private void validateLabelPosition(Record has) {
    // LabelPositions.RICHTEXT_DISPLAY_FIELD ties the shared label position check to this component
    // type.
    hasLabelPosition.validate(has, LabelPositions.RICHTEXT_DISPLAY_FIELD);
  }

  @Override public String toString() { return "RichTextDisplayField"; }
}
