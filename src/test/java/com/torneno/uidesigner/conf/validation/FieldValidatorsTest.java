/*
 * Checks validators of single fields. Enum-like properties such as label position, alignment and
 * choice layout get defaults and reject unknown values. Selection fields check one-based chosen
 * indices against their choices, and single-value fields receive their defaults. Toggle widget
 * icons and counts, refresh modes and the value types a date picker accepts are covered too.
 * Validators come from bean, and assertFails is given the validator, the record, the expected
 * error code and that code's parameters.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.type.annotation.Validator;

import org.junit.Test;

/** Enum properties, selection fields and single-value fields. */
public class FieldValidatorsTest extends ValidationFixture {

  /**
   * Three choices, so the valid indices run from 1 to 3.
   */
  private static final Object[] ABC = { "a", "b", "c" };

  /** The record of the type, validated, and the value it then holds in the field. */
  private static Object defaulted(Class<? extends Validator> validator, String type, String field) {
    Record record = rec(type, "label", "F");
    bean(validator).validate(record, null);
    return record.get(field);
  }

  @Test
  public void enumPropertiesAreDefaultedAndChecked() {
    Record text = rec("TextField", "label", "Name");
    // The canonical text field validator returns null on success, while the radio validator
    // returns its record.
    assertNull(bean(CanonicalTextFieldValidator.class).validate(text, null));
    assertEquals("ABOVE", text.get("labelPosition"));
    assertEquals("LEFT", text.get("align"));
    // Value 2 selects "b".
    Record radio = rec("RadioButtonField", "label", "R", "choices", ABC, "value", 2);
    assertSame(radio, bean(RadioButtonFieldValidator.class).validate(radio, null));
    assertEquals("STACKED", radio.get("choiceLayout"));

    // TOP is not a label position; the error names the component type and its label.
    assertFails(bean(CanonicalTextFieldValidator.class), rec("TextField", "label", "Name", "labelPosition", "TOP"),
        SAIL_VAL_INVALID_LABEL_POSITION, "TextField", "Name");
    assertFails(bean(LabelValidator.class), rec("Label", "label", "L", "align", "MIDDLE"),
        SAIL_INVALID_ALIGN, "Label", "L", "MIDDLE");
    assertFails(bean(RadioButtonFieldValidator.class), rec("RadioButtonField", "label", "R", "choiceLayout", "GRID"),
        SAIL_VAL_INVALID_CHOICE_LAYOUT, "R", "GRID");
  }

  @Test
  public void selectionFieldsAcceptChosenIndices() {
    Record dropdown = rec("DropdownField", "label", "Color", "choices", ABC, "value", 2);
    assertSame(dropdown, bean(DropdownFieldValidator.class).validate(dropdown, null));
    Object[] oneAndThree = { 1, 3 };
    bean(MultipleDropdownFieldValidator.class).validate(rec("MultipleDropdownField", "choices", ABC, "value", oneAndThree), null);
    bean(CheckboxFieldValidator.class).validate(rec("CheckboxField", "choices", ABC, "value", oneAndThree), null);
    bean(SelectableItemListFieldValidator.class).validate(rec("SelectableItemListField", "choices", ABC, "value", 3), null);
    Record toggle = rec("ToggleWidget", "choiceLabels", new Object[] { "a", "b" }, "choiceTooltips",
        new Object[] { "x", "y" }, "choiceIconIdentifiers", new Object[] { "fa-star", "fa-heart" }, "value", 2);
    assertSame(toggle, bean(ToggleWidgetValidator.class).validate(toggle, null));

    // Index 4 exceeds the three choices; the error carries the label, the bad index and the choice
    // count 3.
    assertFails(bean(DropdownFieldValidator.class), rec("DropdownField", "label", "Color", "choices", ABC, "value", 4),
        SAIL_VAL_SIMPLE_DROPDOWN_VALUE_VALID_INDEX, "Color", 4, 3);
  }

  @Test
  public void singleValueFieldsGetTheirDefaults() {
    // Each line validates a bare labelled record and reads back one defaulted property.
    assertEquals("UNFOCUS", defaulted(CanonicalParagraphFieldValidator.class, "ParagraphField", "refreshAfter"));
    assertEquals("STANDARD", defaulted(CanonicalMaskedTextFieldValidator.class, "EncryptedTextField", "keyboard"));
    assertEquals("LEFT", defaulted(DateFieldValidator.class, "DateField", "align"));
    assertEquals("LEFT", defaulted(DatePickerFieldValidator.class, "DatePickerField", "align"));
    assertEquals("LEFT", defaulted(LabelValidator.class, "Label", "align"));
    assertEquals("ABOVE", defaulted(DateTimePickerFieldValidator.class, "DateTimePickerField", "labelPosition"));
    assertEquals("ABOVE", defaulted(TimeFieldValidator.class, "TimeField", "labelPosition"));
    assertEquals("ABOVE", defaulted(FileUploadFieldValidator.class, "FileUploadField", "labelPosition"));
    assertEquals("ABOVE", defaulted(ExpressionEditorFieldValidator.class, "ExpressionEditorField", "labelPosition"));
    assertEquals("ABOVE", defaulted(RichTextDisplayFieldValidator.class, "RichTextDisplayField", "labelPosition"));
    Record progress = rec("ProgressBarField", "label", "PB", "percentage", 50);
    assertSame(progress, bean(ProgressBarFieldValidator.class).validate(progress, null));
    assertEquals("ABOVE", progress.get("labelPosition"));

    // 150 is rejected where 50 passed, and the error carries the label and the value.
    assertFails(bean(ProgressBarFieldValidator.class), rec("ProgressBarField", "label", "PB", "percentage", 150),
        SAIL_VALIDATION_PERCENTAGE_INVALID, "PB", 150);
  }

  @Test
  public void indicesAreOneBasedInRangeAndNotNull() {
    Validator dropdown = bean(DropdownFieldValidator.class);
    // A dropdown with choices but no value is treated as containing null.
    assertFails(dropdown, rec("DropdownField", "label", "D", "choices", ABC), SAIL_VAL_SIMPLE_DROPDOWN_VALUE_CONTAINS_NULL, "D");
    Validator checkbox = bean(CheckboxFieldValidator.class);
    // Checkbox values reject both an empty array and an array containing null.
    assertFails(checkbox, rec("CheckboxField", "label", "C", "choices", ABC, "value", new Object[0]),
        SAIL_VAL_CHECKBOX_VALUE_EMPTY, "C");
    assertFails(checkbox, rec("CheckboxField", "label", "C", "choices", ABC, "value", new Object[] { 1, null }),
        SAIL_VAL_CHECKBOX_VALUE_CONTAINS_NULL, "C");
    // checked from the last index
    assertFails(bean(MultipleDropdownFieldValidator.class), rec("MultipleDropdownField", "label", "M", "choices", ABC,
        "value", new Object[] { 5, 0 }), SAIL_VAL_MULTI_DROPDOWN_VALUE_VALID_INDEX, "M", 0, 3);
    Validator radio = bean(RadioButtonFieldValidator.class);
    assertFails(radio, rec("RadioButtonField", "label", "R", "choices", ABC, "value", 4),
        SAIL_VAL_RADIO_BUTTON_VALUE_VALID_INDEX, "R", 4, 3);
    // So Integer.MIN_VALUE, though far below 1, does not raise the out-of-range error.
    radio.validate(rec("RadioButtonField", "choices", ABC, "value", Integer.MIN_VALUE), null); // null: no choice
    Validator items = bean(SelectableItemListFieldValidator.class);
    // Without choices, the item list fails on its choices; with choices, index 0 is invalid
    // because indices start at 1.
    assertFails(items, rec("SelectableItemListField"), TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_CHOICES);
    assertFails(items, rec("SelectableItemListField", "choices", ABC, "value", 0),
        TYPE_VALIDATION_SELECTABLE_ITEM_LIST_FIELD_INVALID_VALUE);
  }

  @Test
  public void toggleWidgetIconsAreFontAwesomeClassesAndCountsAgree() {
    Validator toggle = bean(ToggleWidgetValidator.class);
    Object[] two = { "a", "b" };
    // Icon identifiers must look like "fa-star". The bare "star" fails and is reported at
    // zero-based position 0, and the empty second entry is reported at position 1.
    assertFails(toggle, rec("ToggleWidget", "choiceIconIdentifiers", new Object[] { "star" }),
        SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_ICON_IDENTIFIER_INVALID, 0, "star");
    assertFails(toggle, rec("ToggleWidget", "choiceIconIdentifiers", new Object[] { "fa-star", "" }),
        SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_ICON_IDENTIFIER_NULL_OR_EMPTY, 1);
    // Labels, tooltips and icons must have equal counts; here 2, 1 and 0 are reported in that
    // order.
    assertFails(toggle, rec("ToggleWidget", "choiceLabels", two, "choiceTooltips", new Object[] { "x" }),
        SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_LABEL_TOOLTIPS_ICON_IDENTIFIERS_DIFFERENT_COUNTS, 2, 1, 0);
    // With two labels, index 3 is out of range and is reported with the count 2.
    assertFails(toggle, rec("ToggleWidget", "choiceLabels", two, "choiceTooltips", two, "choiceIconIdentifiers",
        new Object[] { "fa-star", "fa-heart" }, "value", 3), SAIL_VALIDATION_TOGGLE_WIDGET_VALUE_INVALID_INDEX, 3, 2);
  }

  @Test
  public void refreshAfterIsAVisibleModeAndDateValuesAreTextOrDates() {
    // KEYPRESS is kept as given rather than replaced by a default.
    Record keypress = rec("TextField", "refreshAfter", "KEYPRESS");
    bean(CanonicalTextFieldValidator.class).validate(keypress, null);
    assertEquals("KEYPRESS", keypress.get("refreshAfter"));
    // An unknown mode is reported with the allowed modes written out as text.
    assertFails(bean(CanonicalTextFieldValidator.class), rec("TextField", "label", "Name", "refreshAfter", "PAUSE"),
        INVALID_REFRESH_AFTER_VALUE, "TextField", "Name", "UNFOCUS or KEYPRESS");

    Validator date = bean(DatePickerFieldValidator.class);
    // A typed date Variant passes, while the integer 5 is neither raw text nor a date and fails,
    // named by the field's label.
    date.validate(rec("DatePickerField", "value", new Variant(Type.DATE.valueOf(19753.0))), null);
    assertFails(date, rec("DatePickerField", "label", "When", "value", 5), TYPE_VALIDATION_DATEPICKERFIELD_INVALID_VALUE_TYPE, "When");
    Validator dateTime = bean(DateTimePickerFieldValidator.class);
    dateTime.validate(rec("DateTimePickerField", "value", "2024-01-31 10:00"), null); // raw text, like DatePickerField
    // A typed timestamp passes as well.
    dateTime.validate(rec("DateTimePickerField", "value", new Variant(Type.TIMESTAMP.valueOf(1.7e12))), null);
    assertFails(dateTime, rec("DateTimePickerField", "label", "At", "value", 5),
        TYPE_VALIDATION_DATETIMEPICKERFIELD_INVALID_VALUE_TYPE, "At");
    // A missing percentage is reported as the text "null".
    assertFails(bean(ProgressBarFieldValidator.class), rec("ProgressBarField", "label", "PB"),
        SAIL_VALIDATION_PERCENTAGE_INVALID, "PB", "null");
  }
}
