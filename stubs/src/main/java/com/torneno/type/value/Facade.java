// Replacement for the platform's navigator over a typed value: list items by index, record fields by name.
package com.torneno.type.value;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;

public class Facade<T> {

  private final TypedValue typedValue;

  public Facade(TypedValue typedValue) {
    this.typedValue = typedValue;
  }

  /** The number of items of a list; 0 when there is no value. */
  public int length() {
    Object value = value();
    return value instanceof Object[] ? ((Object[]) value).length : value == null ? 0 : 1;
  }

  /** The item at the index of a list. */
  public Facade<TypedValue> at(int index) {
    Type type = Type.getType(typedValue.getInstanceType());
    return new Facade<>(new TypedValue(type.typeOf().getTypeId(), ((Object[]) value())[index]));
  }

  /** The field of a record, by name. */
  public Facade<TypedValue> get(String field) {
    Record blank = (Record) Type.getType(typedValue.getInstanceType()).blankOf();
    int index = blank.getIndex(field);
    if (index < 0) {
      throw new IllegalArgumentException("No field " + field + " in " + blank.getType());
    }
    Object[] fields = (Object[]) value();
    return new Facade<>(new TypedValue(blank.getType(index).getTypeId(), fields == null ? null : fields[index]));
  }

  /** The field of a record, by name, as a value. */
  public Facade<TypedValue> valAt(String field) {
    return get(field);
  }

  /** The plain Java value. */
  public Object value() {
    return typedValue == null ? null : typedValue.getValue();
  }
}
