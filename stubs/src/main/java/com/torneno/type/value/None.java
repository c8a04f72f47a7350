// Replacement for the platform's test for an absent typed value.
package com.torneno.type.value;

import com.torneno.suiteapi.type.TypedValue;

public final class None {

  private None() {
  }

  /** True for no facade, no value or an empty list. */
  public static boolean isNone(Facade<TypedValue> facade) {
    return facade == null || facade.value() == null || facade.length() == 0;
  }
}
