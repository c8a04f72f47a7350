/*
 * Rejects a section layout record when the injected child examiner finds a section layout among
 * its children.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.SectionLayout;

import javax.inject.Inject;

/**
 *         <ul>
 *         <li>Validates if sectionlayout contains any other section layout</li>
 *         </ul>
 *
 */
public class SectionLayoutValidator extends Validator {
  // collaborators:
  @Inject ChildExaminer examiner;

  public Record validate(Record section, AppianScriptContext asctx) {
    if (examiner.containsChildType(section, SectionLayout.QNAME)) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_SECTION_LAYOUT_CONTAINS_SECTION_LAYOUT);
    }
    // A passing section returns null instead of the input record.
    return null;
  }
}
