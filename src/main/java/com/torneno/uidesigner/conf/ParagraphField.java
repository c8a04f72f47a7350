/*
 * Declares a GWT-compatible form component that collects a string from the user. It combines
 * label, instructions, required, read-only, disabled, validation, label-position and refresh
 * behaviours.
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
import com.google.common.annotations.GwtCompatible;

import javax.xml.namespace.QName;

/**
 * Each <code>ParagraphField</code> is a component that can be used to collect a string from
 * the user.
 */
@Deprecated
@GwtCompatible
public interface ParagraphField extends Component, HasLabel, HasInstructions, HasRequired, HasReadOnly, HasDisabled,
    ProducesValue<String>, HasValidations, HasLabelPosition, HasRefreshAfterMode {

  final static String LOCAL_PART = "ParagraphField";
  /**
   * The type name is the local part above, qualified by the 2009 types namespace.
   */
  final static QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

}
