/*
 * Maps a date or date-time field configuration to one of two tags: RAW_OR_TYPED for the picker
 * field class of that kind, TYPED for any other config. Both valueOf overloads reject a null
 * config with a NullPointerException carrying "config is null" before the instanceof test runs.
 */
package com.torneno.uidesigner.conf.type;

import com.torneno.type.cdt.Component;
import com.torneno.type.cdt.DateFieldLike;
import com.torneno.type.cdt.DatePickerField;
import com.torneno.type.cdt.DateTimeFieldLike;
import com.torneno.type.cdt.DateTimePickerField;
import com.google.common.base.Preconditions;

public enum ValueTypeInfo {
  TYPED,
  RAW_OR_TYPED;

  public static ValueTypeInfo valueOf(DateFieldLike<?> config) {
    Preconditions.checkNotNull(config, "config is null");
    // A DatePickerField gets RAW_OR_TYPED; every other DateFieldLike, including subclasses not
    // named here, gets TYPED.
    if (config instanceof DatePickerField) return RAW_OR_TYPED;
    return TYPED;
  }

  public static ValueTypeInfo valueOf(DateTimeFieldLike<?> config) {
    Preconditions.checkNotNull(config, "config is null");
    if (config instanceof DateTimePickerField) return RAW_OR_TYPED;
    return TYPED;
  }

  private static void fail(Component config) {
    throw new UnsupportedOperationException("Unknown config " + config.getClass().getName() + "=" + config);
  }
}
