// Replacement for the platform's typed value: a type id and a plain Java value, kept by reference.
package com.torneno.suiteapi.type;

import java.util.Arrays;
import java.util.Objects;

public class TypedValue {

  private Long instanceType;
  private Object value;

  public TypedValue(Long instanceType) {
    this(instanceType, null);
  }

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public void setInstanceType(Long instanceType) {
    this.instanceType = instanceType;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TypedValue)) {
      return false;
    }
    TypedValue other = (TypedValue) o;
    return Objects.equals(instanceType, other.instanceType) && Objects.deepEquals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instanceType, Arrays.deepHashCode(new Object[] { value }));
  }

  @Override
  public String toString() {
    return "TypedValue[" + instanceType + ", "
        + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value) + "]";
  }
}
