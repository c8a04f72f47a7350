/*
 * Legacy dropdown field over SelectionChoiceLike choices with a TypedValue value. isMultiple
 * reports whether it is configured for multiple selection.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DropdownFieldLike;
import com.torneno.type.cdt.SelectionChoiceLike;
import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public interface LegacyDropdownField extends DropdownFieldLike<SelectionChoiceLike, TypedValue>
{
  public TypedValue getValue();

  public boolean isMultiple();
}
