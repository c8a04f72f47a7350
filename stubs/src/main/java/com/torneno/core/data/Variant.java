// Replacement for the platform's type system: a value of any type, which carries its runtime type.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class Variant extends Value<Object> {

  public Variant(Value value) {
    super(runtimeType(value), value == null ? null : value.getValue());
  }

  private static Type runtimeType(Value value) {
    return value == null || value.getValue() == null ? Type.NULL : value.getType();
  }

  @Override
  public Value getRuntimeValue() {
    return getType().valueOf(getValue());
  }
}
