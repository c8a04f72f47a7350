/*
 * Validates a milestone field record and normalizes its text. validate checks the label position
 * and requires at least two steps. It then checks that links do not outnumber steps and that each
 * non-null link is a link kind; document download links need a document and receive an opaque ID.
 * Afterwards it writes back a trimmed label and trimmed step labels, then checks the active index
 * against the step count. Every failure throws ExpressionRuntimeException carrying the label.
 */
package com.torneno.uidesigner.conf.validation;

import com.appian.core.collections.Iterables2;
import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import javax.inject.Inject;

public class MilestoneFieldValidator extends Validator {

  @Inject
  HasLabelPositionValidator hasLabelPosition;

  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  // ExpressionRuntimeException thrown
  public Record validate(Record record, AppianScriptContext context) {
    String label = (String) record.get("label");
    validateLabelPosition(record);

    // Each step is cast to String, so a non-string element throws ClassCastException here, before
    // any milestone-specific error.
    String[] steps = null;
    Object value = record.get("steps");
    if (value != null) {
      Object[] objectArray = (Object[])value;
      steps = new String[objectArray.length];
      for (int i=0; i<objectArray.length; i++)
        steps[i] = String.class.cast(objectArray[i]);
    }

    Object[] links = null;
    Object linksObject = record.get("links");
    if (linksObject != null) {
      links = (Object[])linksObject;
    }

    Value active = record.getValue("active");

    // Runs before the link and trim steps, which all dereference steps and would otherwise meet a
    // null array.
    validateSteps(label, steps);

    if (links != null) {
      // Example: 3 steps with 4 links fails, 3 or fewer links pass, and a null link list skips
      // both checks.
      validateLengthOfLinks(label, steps, links);
      validateLinks(label, links);
    }

    trimLabel(record, label);
    trimStepLabels(record, steps);
    validateActiveIndex(label, steps, active);

    return record;
  }

  private void validateLabelPosition(Record r) {
    hasLabelPosition.validate(r, LabelPositions.MILESTONE_FIELD);
  }

  // ExpressionRuntimeException thrown
  private <T extends HasType & Nullable> void validateLinks(String label, Object[] links) {
    for (int index = 0; index < links.length; index++) {
      // Each element is cast to Variant; null entries and null variants are skipped, so blank
      // links are allowed at any position.
      Variant link = (Variant) links[index];
      if (!isNull(link)) {
        Object value = link.getValue();
        if (value instanceof Record) { // LinkType
          validateLink((Record) value, label, index);
        } else {
          // A non-Record payload is reported by the variant's own type name.
          failInvalidLinkType(label, link);
        }
      }
    }
  }

  // ExpressionRuntimeException thrown
  private void validateLink(Record link, String label, int i) {
    if (!isNull(link)) {
      if (!Validators.isLinkKind(link)) {
        failInvalidLinkType(label, link);
      }
      // failInvalidLinkType always throws, so this line only ever sees link kinds.
      maybeValidateDocumentDownloadLink(link, label, i);
    }
  }

  // ExpressionRuntimeException thrown
  private void maybeValidateDocumentDownloadLink(Record link, String label, int i) {
    if (Validators.isDocumentDownloadLink(link)) {
      Value document = Validators.value(link, "document");
      if (isNull(document)) {
        failDocumentDownloadLinkDocumentNull(label, i);
      }
      generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(link);
    }
  }

  private static boolean isNull(Nullable nullable) {
    return null == nullable || nullable.isNull();
  }

  // ExpressionRuntimeException thrown
  private <T extends HasType & Nullable> void failInvalidLinkType(String label, T link) {
    throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_MILESTONE_FIELD_INVALID_LINK_TYPE, label,
            Validators.typeName(link));
  }

  // ExpressionRuntimeException thrown
  private void failDocumentDownloadLinkDocumentNull(String label, int i) {
    throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_MILESTONE_FIELD_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, label, i);
  }

  private void generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(Record link) {
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
  }

  // ExpressionRuntimeException thrown
  private void validateLengthOfLinks(String label, String[] steps, Object[] links) {
    if (links.length > steps.length) {
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_MILESTONE_FIELD_LINKS_EXCEEDS_STEPS,
              label, links.length, steps.length);
    }
  }

  // ExpressionRuntimeException thrown
  private void validateSteps(String label, String[] steps) {
    if (steps == null) {
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_MILESTONE_FIELD_INVALID_STEPS, label);
    }
    if (steps.length < 2) {
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_MILESTONE_FIELD_INVALID_STEPS, label);
    }
  }

  // ExpressionRuntimeException thrown
  private void validateActiveIndex(String label, Object[] steps, Value activeValue) {
    // Null when active is unset; the isNull check below short-circuits before -1 == activeInteger
    // would unbox it.
    Integer activeInteger = /* possibly also null */(Integer) activeValue.getValue();

    // Null and -1 both mean no active step; otherwise the value is 1-based, so with 4 steps only 1
    // to 4 pass, while 0 and 5 fail.
    if (!(activeValue.isNull() || -1 == activeInteger)) {
      int length = steps.length;
      if (activeInteger < 1 || activeInteger > length) {
        throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_MILESTONE_FIELD_INVALID_ACTIVE,
                label, activeInteger, length);
      }
    }
  }

  private static void trimLabel(Record record, String label) {
    /*
     * Trim the label and replace any newline characters with a space.
     */
    String newLabel = label.trim().replaceAll("[\\r\\n]+", " ");
    // The label is replaced by index within the record rather than by name, and each newline run
    // becomes one space: "A\r\nB" becomes "A B".
    record.setValueAtIndex(/* beforeSpace */null, Type.STRING.valueOf(newLabel), record.getIndex("label"));
  }

  private static void trimStepLabels(Record record, String[] steps) {
    String[] newLabels = getTrimmedStepLabels(steps);
    // steps must be non-null here, which validateSteps has ensured.
    record.setValueAtIndex(/* beforeSpace */null, Type.LIST_OF_STRING.valueOf(newLabels), record.getIndex("steps"));
  }

  private static String[] getTrimmedStepLabels(final String[] steps) {
    Function<String, String> trimmer = new Function<String, String>() {
      @Override
      public String apply(String arg) {
        return trimStepLabel(arg);
      }
    };
    // Maps each step through trimStepLabel, keeping order and count.
    String[] trimmedLabels = Iterables.toArray(
      Iterables2.select(steps, trimmer), String.class);

    return trimmedLabels;
  }

  /**
   * Unlike the field label, newlines survive here: " a \t b\nc " becomes "a b\nc".
   */
  private static String trimStepLabel(String label) {
    /*
       Step labels are trimmed, and every internal sequence of non-newline
       whitespace characters (spaces, tabs, and anything else that is
       whitespace) is replaced with a single space.
    */
    String result = label.trim().replaceAll("[^\\S\\r\\n]+"," ");
    return result;
  }

  @Override
  public String toString() {
    // Returns the component name used for this validator.
    return "MilestoneField";
  }
}
