// Replacement for the platform's type system: singleton types looked up by id, QName and "{ns}local".
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.services.Session;
import com.torneno.suiteapi.type.Datatype;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * A type of the platform. Primitive types are declared here; record types (the UI component CDTs) are read from
 * {@code /cdt-types.schema} on the classpath. Every scalar type has a list type whose id is one more than its own.
 * Java representations: Integer and Boolean as {@code Integer} (Boolean 0/1), Decimal as {@code Double}, Text as
 * {@code String}, Date and Timestamp as {@code Double}, Any as {@code Variant}, records as {@code Record}, Dictionary
 * as {@code Dictionary}, lists as typed arrays.
 */
public class Type<T> {

  public enum UI { NON_UI, COMPONENT }

  static final String XSD = "http://www.w3.org/2001/XMLSchema";
  static final String NS = "http://www.appian.com/ae/types/2009";
  private static final String SCHEMA = "/cdt-types.schema";

  private static final Map<Long, Type<?>> BY_ID = new LinkedHashMap<>();
  private static final Map<QName, Type<?>> BY_QNAME = new LinkedHashMap<>();
  private static final Map<String, Type<?>> BY_NAME = new LinkedHashMap<>();

  public static final Type<Object> NULL = scalar(0L, XSD, "Null", "Null", Object.class);
  public static final Type<Integer> INTEGER = scalar(2L, XSD, "int", "Integer", Integer.class);
  static final Type<Double> DECIMAL = scalar(4L, XSD, "double", "Decimal", Double.class);
  public static final Type<String> STRING = scalar(6L, XSD, "string", "Text", String.class);
  public static final Type<Integer> BOOLEAN = scalar(8L, XSD, "boolean", "Boolean", Integer.class);
  public static final Type<Double> DATE = scalar(10L, XSD, "date", "Date", Double.class);
  static final Type<Double> TIME = scalar(12L, XSD, "time", "Time", Double.class);
  public static final Type<Double> TIMESTAMP = scalar(14L, XSD, "dateTime", "Timestamp", Double.class);
  public static final Type<String> USERNAME = scalar(16L, NS, "User", "User", String.class);
  public static final Type<String> USER = USERNAME;
  public static final Type<Integer> GROUP = scalar(18L, NS, "Group", "Group", Integer.class);
  public static final Type<Variant> USER_OR_GROUP = scalar(20L, NS, "UserOrGroup", "UserOrGroup", Variant.class);
  public static final Type<Dictionary> DICTIONARY = scalar(22L, NS, "Dictionary", "Dictionary", Dictionary.class);
  static final Type<Variant> ANY = scalar(24L, XSD, "anyType", "Any", Variant.class);

  public static final Type<String[]> LIST_OF_STRING = (Type<String[]>) STRING.listType;
  public static final Type<Integer[]> LIST_OF_INTEGER = (Type<Integer[]>) INTEGER.listType;
  public static final Type<Variant[]> LIST_OF_USER_OR_GROUP = (Type<Variant[]>) USER_OR_GROUP.listType;

  public static final Integer BOOLEAN_TRUE = 1;
  public static final Integer BOOLEAN_FALSE = 0;

  /** The type of the {@code @attributes} record of a component that declares none of its own. */
  private static final String ATTRIBUTES = "Attributes";

  static {
    loadSchema();
  }

  private final Long id;
  private final QName qName;
  private final String name;
  private final Class<?> javaClass;
  private final Type<?> elementType;      // for a list type
  private Type<?> listType;               // for a scalar type
  private final Datatype datatype;
  private UI ui = UI.NON_UI;
  private List<String> fieldNames;        // for a record type
  private List<Type<?>> fieldTypes;

  private Type(Long id, QName qName, String name, Class<?> javaClass, Type<?> elementType) {
    this.id = id;
    this.qName = qName;
    this.name = name;
    this.javaClass = javaClass;
    this.elementType = elementType;
    this.datatype = new Datatype(id, name, elementType == null ? id + 1 : null);
    BY_ID.put(id, this);
    BY_QNAME.put(qName, this);
    BY_NAME.put(name, this);
  }

  private static <T> Type<T> scalar(Long id, String ns, String local, String name, Class<?> javaClass) {
    Type<T> t = new Type<>(id, new QName(ns, local), name, javaClass, null);
    t.listType = new Type<>(id + 1, new QName(ns, local + "List"), "List of " + name,
        Array.newInstance(javaClass, 0).getClass(), t);
    return t;
  }

  // ---------------------------------------------------------------- lookups

  public static Type getType(QName qName) {
    return found(BY_QNAME.get(qName), qName);
  }

  /** Looks a type up by the {@code QName.toString()} form "{ns}local". */
  public static Type getType(String qName) {
    return getType(QName.valueOf(qName));
  }

  public static Type getType(Long typeId) {
    return found(BY_ID.get(typeId), typeId);
  }

  private static Type found(Type<?> type, Object key) {
    if (type == null) {
      throw new IllegalArgumentException("Unknown type: " + key);
    }
    return type;
  }

  // ---------------------------------------------------------------- the type itself

  public Datatype getDatatype() {
    return datatype;
  }

  public Long getTypeId() {
    return id;
  }

  public String getTypeName() {
    return qName.getLocalPart();
  }

  public QName getQName() {
    return qName;
  }

  /** The element type of a list type; the type itself otherwise. */
  public Type typeOf() {
    return elementType == null ? this : elementType;
  }

  public boolean isListType() {
    return elementType != null;
  }

  public boolean isRecordType() {
    return fieldNames != null;
  }

  public UI getUI() {
    return ui;
  }

  /** The Java class of this type's payloads. */
  public Class<?> getStorageClass() {
    return javaClass;
  }

  // ---------------------------------------------------------------- values

  /** Wraps the payload, by reference. */
  public Value<T> valueOf(T value) {
    return new Value<>(this, value);
  }

  public Value<T> nullValue() {
    return new Value<>(this, this == STRING ? (T) "" : null);
  }

  public boolean isNull(T value) {
    if (value == null) {
      return true;
    }
    if (value instanceof Integer) {
      return ((Integer) value).intValue() == Integer.MIN_VALUE;
    }
    if (value instanceof String) {
      return ((String) value).isEmpty();
    }
    if (value instanceof Double) {
      return ((Double) value).isNaN();
    }
    return value instanceof Variant && ((Variant) value).isNull();
  }

  /** A new instance of this type with every field empty: a record for a record type, else the null payload. */
  public T blankOf() {
    if (!isRecordType()) {
      return nullValue().getValue();
    }
    Value[] values = new Value[fieldNames.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = fieldTypes.get(i).nullValue();
    }
    return (T) new FieldRecord((Type<Record>) this, values);
  }

  /** The value converted to this type. */
  public Value cast(Value value, AppianScriptContext context) {
    if (value == null) {
      return nullValue();
    }
    Value runtime = value.getRuntimeValue();
    if (this == ANY) {
      return value.getType() == ANY ? value : valueOf((T) new Variant(runtime));
    }
    if (runtime.getType() == this) {
      return runtime;
    }
    Object payload = runtime.getValue();
    if (payload == null || runtime.getType() == NULL) {
      return nullValue();
    }
    return valueOf((T) convert(payload));
  }

  /** The Java storage of the value converted to this type. */
  public Object castStorage(Value value, AppianScriptContext context) {
    return cast(value, context).getValue();
  }

  private Object convert(Object payload) {
    if (isListType()) {
      Object[] items = payload instanceof Object[] ? (Object[]) payload : new Object[] { payload };
      Object[] converted = (Object[]) Array.newInstance(elementType.javaClass, items.length);
      for (int i = 0; i < items.length; i++) {
        converted[i] = items[i] == null ? null : elementType.convert(items[i]);
      }
      return converted;
    }
    if (payload instanceof Object[]) {
      Object[] items = (Object[]) payload;
      if (items.length != 1) {
        throw new ClassCastException("Cannot cast a list of " + items.length + " items to " + this);
      }
      return convert(items[0]);
    }
    if (javaClass.isInstance(payload) && !isRecordType()) {
      return payload;
    }
    if (this == STRING || this == USERNAME) {
      return String.valueOf(payload);
    }
    if (this == INTEGER || this == GROUP) {
      return payload instanceof Number ? ((Number) payload).intValue() : Integer.valueOf(payload.toString().trim());
    }
    if (this == BOOLEAN) {
      if (payload instanceof Number) {
        return ((Number) payload).intValue() == 0 ? BOOLEAN_FALSE : BOOLEAN_TRUE;
      }
      return Boolean.parseBoolean(payload.toString().trim()) ? BOOLEAN_TRUE : BOOLEAN_FALSE;
    }
    if (javaClass == Double.class) {
      return payload instanceof Number ? ((Number) payload).doubleValue() : Double.valueOf(payload.toString().trim());
    }
    if (isRecordType() && payload instanceof Record && ((Record) payload).getType() == this) {
      return payload;
    }
    throw new ClassCastException("Cannot cast " + payload + " to " + this);
  }

  @Override
  public String toString() {
    return name;
  }

  // ---------------------------------------------------------------- records

  /** A shallow copy of a record: same type, a new array of the same field values. */
  static Record copy(Record record) {
    return new FieldRecord((Type<Record>) record.getType(), record.getFields().clone());
  }

  private static final class FieldRecord implements Record {
    private final Type<Record> type;
    private final Value[] values;

    FieldRecord(Type<Record> type, Value[] values) {
      this.type = type;
      this.values = values;
    }

    @Override
    public <V> V get(String field) {
      int index = getIndex(field);
      return index < 0 ? null : (V) values[index].getValue();
    }

    @Override
    public <V> Value<V> getValue(String field) {
      int index = getIndex(field);
      return index < 0 ? null : values[index];
    }

    @Override
    public int getIndex(String field) {
      return type.fieldNames.indexOf(field);
    }

    @Override
    public Value getValueAtIndex(int index) {
      return values[index];
    }

    @Override
    public Object getAtIndex(int index) {
      return values[index].getValue();
    }

    @Override
    public Type getType(int index) {
      return type.fieldTypes.get(index);
    }

    @Override
    public void setValueAtIndex(Session session, Value value, int index) {
      values[index] = value == null ? type.fieldTypes.get(index).nullValue() : value;
    }

    @Override
    public Type getType() {
      return type;
    }

    @Override
    public boolean isNull() {
      return false;
    }

    @Override
    public Value<?>[] getFields() {
      return values;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof FieldRecord && type == ((FieldRecord) o).type
          && Arrays.equals(values, ((FieldRecord) o).values);
    }

    @Override
    public int hashCode() {
      return Objects.hash(type, Arrays.hashCode(values));
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder(type.name).append('[');
      for (int i = 0; i < values.length; i++) {
        sb.append(i == 0 ? "" : ", ").append(type.fieldNames.get(i)).append('=').append(values[i]);
      }
      return sb.append(']').toString();
    }
  }

  // ---------------------------------------------------------------- the schema

  /**
   * Reads the record types. One type a line: {@code Name [ui]: field Type, field Type[], ...}; field types are
   * primitive names (Text, Integer, Decimal, Boolean, Date, Time, Timestamp, User, Group, UserOrGroup, Dictionary,
   * Any) or record names, {@code []} making a list. A type without an {@code @attributes} field gets one of type
   * {@code Attributes} ({@code @anyAttribute Dictionary}), but for the attribute types themselves ("...Attributes"). "ui" marks a component that may sit in a layout.
   */
  private static void loadSchema() {
    Map<Type<?>, String> declarations = new LinkedHashMap<>();
    declarations.put(record(ATTRIBUTES, false), "@anyAttribute Dictionary");
    try (InputStream in = Type.class.getResourceAsStream(SCHEMA)) {
      if (in == null) {
        throw new IllegalStateException("Missing " + SCHEMA);
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        int colon = line.indexOf(':');
        String[] head = line.substring(0, colon).trim().split("\\s+");
        declarations.put(record(head[0], head.length > 1 && "ui".equals(head[1])), line.substring(colon + 1).trim());
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + SCHEMA, e);
    }
    for (Map.Entry<Type<?>, String> declaration : declarations.entrySet()) {
      Type<?> type = declaration.getKey();
      for (String field : declaration.getValue().split(",")) {
        field = field.trim();
        if (!field.isEmpty()) {
          String[] parts = field.split("\\s+");
          type.fieldNames.add(parts[0]);
          type.fieldTypes.add(named(parts[1]));
        }
      }
      if (!type.name.endsWith(ATTRIBUTES) && !type.fieldNames.contains("@attributes")) {
        type.fieldNames.add("@attributes");
        type.fieldTypes.add(named(ATTRIBUTES));
      }
    }
  }

  private static Type<?> record(String name, boolean ui) {
    Long id = 100L + 2 * BY_ID.size();
    Type<?> t = scalar(id, NS, name, name, Record.class);
    t.fieldNames = new ArrayList<>();
    t.fieldTypes = new ArrayList<>();
    t.ui = ui ? UI.COMPONENT : UI.NON_UI;
    return t;
  }

  private static Type<?> named(String name) {
    boolean list = name.endsWith("[]");
    Type<?> type = BY_NAME.get(list ? name.substring(0, name.length() - 2) : name);
    if (type == null) {
      throw new IllegalStateException("Unknown type in " + SCHEMA + ": " + name);
    }
    return list ? type.listType : type;
  }
}
