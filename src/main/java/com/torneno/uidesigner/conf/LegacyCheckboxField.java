/*
 * Legacy checkbox field over SelectionChoiceLike choices, with its value redeclared here as a
 * TypedValue.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.CheckboxFieldLike;
import com.torneno.type.cdt.SelectionChoiceLike;
import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public interface LegacyCheckboxField extends CheckboxFieldLike<SelectionChoiceLike, TypedValue>
{
  public TypedValue getValue();
}
