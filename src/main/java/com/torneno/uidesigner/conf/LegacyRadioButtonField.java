/*
 * Legacy radio button field over SelectionChoiceLike choices, with its value redeclared here as a
 * TypedValue.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.RadioButtonFieldLike;
import com.torneno.type.cdt.SelectionChoiceLike;
import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public interface LegacyRadioButtonField extends RadioButtonFieldLike<SelectionChoiceLike, TypedValue>
{
  public TypedValue getValue();
}
