/*
 * Validates a toolbar layout record by walking its "buttons" array and checking each entry, which
 * may be a Variant, a Value or a Record, against Validators.isToolBarButtonKind. A null array
 * skips every check. A null entry reports a null-button error. An entry of another kind, or a
 * record of a non-button type, reports an invalid-type error naming the allowed kinds, the entry's
 * type name and its zero-based index. The record is returned as given.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

import javax.inject.Inject;

public class ToolbarLayoutValidator extends Validator {

	/**
	 * This comma-joined list of allowed kinds is passed as the first argument of the invalid-type
	 * error.
	 */
	private static final String TOOLBAR_BUTTON_KIND_NAMES = "ButtonWidget" + "," + "MenuLayout";
	public static final String BUTTONS_PROPERTY_NAME = "buttons";

	public Record validate(final Record instance, 
						   final AppianScriptContext scriptContext) {

			validateButtons(buttons(instance), instance);
		  return instance;
		 }

	private Value buttons(final Record instance) {
		return Validators.value(instance, BUTTONS_PROPERTY_NAME);
	}
	
	private void validateButtons(final Value buttons, final Record parentToolbarLayout) {
		// Entries are checked in order, and each one's zero-based position is what the
		// invalid-type error reports.
		Object[] values = (Object[]) buttons.getValue();
		if (values!=null){
			int i =0;
			for (Object value : values) {
				validateButton(value, i, parentToolbarLayout);
				i++;
			}
		}
	}
	
	private void validateButton(final Object buttonProperty, final int index, final Record parentToolbarLayout) {
		
		// A null entry is reported before the kind dispatch below.
		if (null == buttonProperty) {
			failButtonNull(parentToolbarLayout);
		}
		
		if (buttonProperty instanceof Variant){
			validateButton((Variant) buttonProperty, index, parentToolbarLayout);
		} else if (buttonProperty instanceof Value){
			validateButton((Value) buttonProperty, index, parentToolbarLayout);
		} else if (buttonProperty instanceof Record){
			validateButton((Record) buttonProperty, index, parentToolbarLayout);
		} else {
			// Null is passed as the instance here, so the error gets the type name that
			// Validators.typeName gives for null.
			failInvalidButtonType(null, index, parentToolbarLayout);
		}
	}
	
	private void validateButton(final Value button, final int index, final Record parentToolbarLayout) {
		// Unwraps the value and casts it to a record. A null inner value reaches the record
		// overload, where isNull catches it.
		validateButton((Record) button.getValue(), index, parentToolbarLayout);
	}
	
	private void validateButton(final Record button, final int index, final Record parentToolbarLayout) {
		
		if (isNull(button)) {
			failButtonNull(parentToolbarLayout);
		}
		
		if (!Validators.isToolBarButtonKind(button)) {
			failInvalidButtonType(button, index, parentToolbarLayout);
		}
	}
	
	/**
	 * True for a Java null and for a Nullable whose own isNull reports true.
	 */
	private static boolean isNull(Nullable nullable) {
		return null == nullable || nullable.isNull();
	}
	
	private void failButtonNull(final Record parentToolbarLayout) {
		Validators.fail(ErrorCode.TYPE_VALIDATION_TOOLBAR_LAYOUT_BUTTONS_INCLUDES_NULL);
	}
	
	private <T extends HasType & Nullable> void failInvalidButtonType(final T invalidInstance, final int index, final Record parentToolbarLayout) {
		Validators.fail(ErrorCode.TYPE_VALIDATION_TOOLBAR_LAYOUT_INVALID_BUTTON_TYPE, TOOLBAR_BUTTON_KIND_NAMES, Validators.typeName(invalidInstance), index);
	}

	@Inject
	ChildExaminer examiner;
}
