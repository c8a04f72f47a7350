// Replacement for the platform's bridge between typed values (plain Java) and core values of the type system.
package com.torneno.core;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.google.common.base.Function;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typed values hold plain Java: whole numbers as {@code Long}, records as {@code Object[]} of their fields in order,
 * dictionaries as {@code Map<TypedValue, TypedValue>}, values of type Any as a {@code TypedValue}, lists as
 * {@code Object[]}. Core values hold what {@link Type} documents.
 */
public final class API {

  private static final Function<Value, TypedValue> FROM_CORE = new Function<Value, TypedValue>() {
    @Override
    public TypedValue apply(Value value) {
      if (value == null) {
        return null;
      }
      Value runtime = value.getRuntimeValue();
      return new TypedValue(runtime.getType().getTypeId(), fromCore(runtime.getType(), runtime.getValue()));
    }
  };

  private API() {
  }

  public static Function<Value, TypedValue> fromCore() {
    return FROM_CORE;
  }

  public static Value<?> typedValueToValue(TypedValue tv) {
    Type type = Type.getType(tv.getInstanceType());
    return type.valueOf(toCore(type, tv.getValue()));
  }

  /** A Java value as the core payload of the type: a date as a timestamp, a whole number as an Integer. */
  public static Object javaToCore(Long typeId, Object value) {
    if (value instanceof Date && AppianTypeLong.TIMESTAMP.equals(typeId)) {
      return Cast.toKTimestamp(((Date) value).getTime());
    }
    return value == null ? null : toCore(Type.getType(typeId), value);
  }

  private static Object fromCore(Type type, Object value) {
    if (value == null) {
      return null;
    }
    if (type.isListType()) {
      Object[] items = (Object[]) value;
      Object[] out = new Object[items.length];
      for (int i = 0; i < items.length; i++) {
        out[i] = fromCore(type.typeOf(), items[i]);
      }
      return out;
    }
    if (value instanceof Variant) {
      return FROM_CORE.apply((Variant) value);
    }
    if (value instanceof Record) {
      Record record = (Record) value;
      Value<?>[] fields = record.getFields();
      Object[] out = new Object[fields.length];
      for (int i = 0; i < fields.length; i++) {
        out[i] = fromCore(record.getType(i), fields[i].getValue());
      }
      return out;
    }
    if (value instanceof Dictionary) {
      Map<TypedValue, TypedValue> out = new LinkedHashMap<>();
      for (Map.Entry<String, Value> e : ((Dictionary) value).asMap().entrySet()) {
        out.put(new TypedValue(AppianTypeLong.STRING, e.getKey()), FROM_CORE.apply(e.getValue()));
      }
      return out;
    }
    if (value instanceof Integer) {
      return ((Integer) value).intValue() == Integer.MIN_VALUE ? null : Long.valueOf((Integer) value);
    }
    return value;
  }

  private static Object toCore(Type type, Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof TypedValue) {
      Value<?> inner = typedValueToValue((TypedValue) value);
      return type.typeOf().getTypeId().equals(inner.getType().getTypeId()) ? inner.getValue() : new Variant(inner);
    }
    if (type.isListType()) {
      Object[] items = value instanceof Object[] ? (Object[]) value : new Object[] { value };
      Object[] out = (Object[]) Array.newInstance(type.typeOf().getStorageClass(), items.length);
      for (int i = 0; i < items.length; i++) {
        out[i] = toCore(type.typeOf(), items[i]);
      }
      return out;
    }
    if (type.isRecordType() && value instanceof Object[]) {
      Record record = (Record) type.blankOf();
      Object[] fields = (Object[]) value;
      for (int i = 0; i < fields.length && i < record.getFields().length; i++) {
        Type fieldType = record.getType(i);
        record.setValueAtIndex(null, fieldType.valueOf(toCore(fieldType, fields[i])), i);
      }
      return record;
    }
    if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      String[] keys = new String[map.size()];
      Value[] values = new Value[map.size()];
      int i = 0;
      for (Map.Entry<?, ?> e : map.entrySet()) {
        Object key = e.getKey() instanceof TypedValue ? ((TypedValue) e.getKey()).getValue() : e.getKey();
        keys[i] = String.valueOf(key);
        Object v = e.getValue();
        values[i++] = v instanceof TypedValue ? typedValueToValue((TypedValue) v) : Type.STRING.valueOf(String.valueOf(v));
      }
      return new Dictionary(keys, values);
    }
    return type.castStorage(new Variant(plain(value)), null);
  }

  private static Value plain(Object value) {
    if (value instanceof Number && !(value instanceof Double) && !(value instanceof Float)) {
      return Type.INTEGER.valueOf(((Number) value).intValue());
    }
    if (value instanceof Number) {
      return Type.getType(AppianTypeLong.TIMESTAMP).valueOf(((Number) value).doubleValue());
    }
    return Type.STRING.valueOf(String.valueOf(value));
  }
}
