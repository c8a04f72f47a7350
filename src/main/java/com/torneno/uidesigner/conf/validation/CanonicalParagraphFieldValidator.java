/*
 * Validates a paragraph field record: label position against the paragraph default, the
 * refreshAfter check, then an UNFOCUS default written into the record when refreshAfter is unset.
 * validate returns null.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

import javax.inject.Inject;

/**
 * Validates Paragraph fields
 *
 */
public class CanonicalParagraphFieldValidator extends Validator {

  /**
   * No constructor sets this, so it must be injected before validate is called.
   */
  @Inject
  HasLabelPositionValidator hasLabelPosition;

  public Record validate(Record record, AppianScriptContext context) {
    validateLabelPosition(record);
    Validators.validateRefreshAfterProperty("ParagraphField", record);

    Value refreshAfter = record.getValue("refreshAfter");
    // Filled only after the refreshAfter check, so that check sees the value as given.
    if(refreshAfter.isNull()){
      int refreshAfterIndex = record.getIndex("refreshAfter");
      record.setValueAtIndex(null,Type.STRING.valueOf("UNFOCUS"), refreshAfterIndex);
    }
    return null;
  }

  private void validateLabelPosition(Record has) {
    hasLabelPosition.validate(has, LabelPositions.PARAGRAPH_FIELD);
  }

  @Override
  public String toString() {
    return "ParagraphField";
  }
}
