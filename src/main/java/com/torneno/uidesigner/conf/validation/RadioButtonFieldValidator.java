/*
 * Checks a radio button field record: its label position, that the selected value is a usable
 * index into the choices, and its choice layout. Index checking and error wording come from the
 * shared index-selection base class, which this class feeds with radio-button defaults and error
 * codes.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.RadioButtonChoiceLayout;

/**
 *         <ul>
 *         <li>Validates the label position value</li>
 *         </ul>
 *
 */
public class RadioButtonFieldValidator extends AbstractIndexSelectionFieldValidator {

  private final HasChoiceLayoutValidator hasChoiceLayout;

  public RadioButtonFieldValidator(HasLabelPositionValidator hasLabelPosition, HasChoiceLayoutValidator hasChoiceLayout) {
    super(hasLabelPosition);
    this.hasChoiceLayout = hasChoiceLayout;
  }

  public Record validate(Record radioButtonField, AppianScriptContext asctx) {
    validateLabelPosition(radioButtonField);
    validateChoices(radioButtonField);
    validateChoiceLayout(radioButtonField);
    return radioButtonField;
  }

  @Override
  LabelPosition defaultLabelPosition() {return LabelPositions.RADIO_BUTTON_FIELD;}

  /**
   * Ensure that value is null or a valid index.
   */
  private void validateChoices(Record radio) {
    String label = getLabel(radio);
    Integer value = (Integer) radio.get("value");
    if (value == null || value == Integer.MIN_VALUE /* null and Integer.MIN_VALUE skip index validation */) {
      return; // no further validation; fine
    }

    validateNullIndex(value, label);
    // The choice count and range check come from the base class; an out-of-range index is reported
    // with the radio button code returned below.
    int choicesCount = getChoicesCount(radio);
    validateIndex(label, choicesCount, value);
  }

  private void validateChoiceLayout(Record radio) {
    // STACKED is the layout passed to the choice layout validator for this field type.
    hasChoiceLayout.validate(radio, RadioButtonChoiceLayout.STACKED);
  }

  /** @see AbstractIndexSelectionFieldValidator#getErrorCodeForValueIndexIsInvalid() */
  @Override
  ErrorCode getErrorCodeForValueIndexIsInvalid() {
    return ErrorCode.SAIL_VAL_RADIO_BUTTON_VALUE_VALID_INDEX;
  }

  @Override
  ErrorCode getErrorCodeForValueContainsNull() {
    // The radio button value is read as a single Integer, not a list, so there is no contains-null
    // case; this override throws instead of returning a code.
    throw new UnsupportedOperationException("This should never be invoked:" 
            + RadioButtonFieldValidator.class.getCanonicalName()); 
  }

  @Override public String toString() { return "RadioButtonField"; }
}
