// Replacement for the platform's type system: a payload together with its type.
package com.torneno.core.expr.portable;

import com.torneno.core.HasType;
import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.services.Session;

import java.util.Arrays;
import java.util.Objects;

public class Value<T> implements HasType, Nullable {

  private final Type<T> type;
  private final T value;

  protected Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public boolean isNull() {
    if (value instanceof Variant) {
      return ((Variant) value).isNull();
    }
    return type.isNull(value);
  }

  public static boolean isNull(Value value) {
    return value == null || value.isNull();
  }

  /** For a value of type Any, the value it holds; else this value. */
  public Value getRuntimeValue() {
    return value instanceof Variant ? ((Variant) value).getRuntimeValue() : this;
  }

  public boolean booleanValue() {
    Object v = getRuntimeValue().getValue();
    if (v instanceof Number) {
      return ((Number) v).intValue() != 0 && ((Number) v).intValue() != Integer.MIN_VALUE;
    }
    if (v instanceof Boolean) {
      return (Boolean) v;
    }
    return v instanceof String && Boolean.parseBoolean((String) v);
  }

  /** A copy of this record value with the field at the path (a list of field names) replaced. */
  public Value<T> update(Session session, Value newValue, Value[] path) {
    if (path.length == 0) {
      return newValue;
    }
    Record record = Type.copy((Record) value);
    int index = record.getIndex((String) path[0].getValue());
    if (index < 0) {
      throw new IllegalArgumentException("No field " + path[0].getValue() + " in " + type);
    }
    Value field = record.getValueAtIndex(index);
    record.setValueAtIndex(session, field.update(session, newValue, Arrays.copyOfRange(path, 1, path.length)), index);
    return new Value<>(type, (T) record);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Value)) {
      return false;
    }
    Value<?> other = (Value<?>) o;
    return getType().equals(other.getType()) && Objects.deepEquals(getValue(), other.getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getType(), Arrays.deepHashCode(new Object[] { getValue() }));
  }

  @Override
  public String toString() {
    Object v = getValue();
    return v instanceof Object[] ? Arrays.deepToString((Object[]) v) : String.valueOf(v);
  }
}
