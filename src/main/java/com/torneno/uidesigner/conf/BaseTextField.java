/*
 * Deprecated contract for a single-line text input. It combines label, instructions, label
 * position, disabled, read-only, required, validation and refresh settings with a String value.
 */
package com.torneno.uidesigner.conf;

import com.torneno.type.cdt.HasDisabled;
import com.torneno.type.cdt.HasInstructions;
import com.torneno.type.cdt.HasLabel;
import com.torneno.type.cdt.HasLabelPosition;
import com.torneno.type.cdt.HasReadOnly;
import com.torneno.type.cdt.HasRefreshAfterMode;
import com.torneno.type.cdt.HasRequired;
import com.torneno.type.cdt.HasValidations;
import com.torneno.type.cdt.ProducesValue;

@Deprecated
public interface BaseTextField
      extends Component, HasLabel, HasInstructions, HasLabelPosition, HasDisabled, HasReadOnly, HasRequired, ProducesValue<String>, HasValidations, HasRefreshAfterMode {
   /**
    * Keyboard kind to offer for input, one of the KeyboardType constants.
    */
   KeyboardType getKeyboard();
}
