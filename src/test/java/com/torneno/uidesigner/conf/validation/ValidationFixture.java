package com.torneno.uidesigner.conf.validation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.platform.PlatformConfiguration;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.record.ui.Base64OpaqueUrlBuilder;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.InMemoryContentService;
import com.torneno.type.annotation.Validator;

import java.lang.reflect.Array;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The platform's wiring, shared by the tests of a class, and records built through the type system. */
public abstract class ValidationFixture {

  /**
   * Static, so one platform context serves every test of a class. It starts before the first test
   * and closes after the last.
   */
  protected static AnnotationConfigApplicationContext platform;

  @BeforeClass
  public static void startPlatform() {
    platform = new AnnotationConfigApplicationContext(PlatformConfiguration.class);
  }

  @AfterClass
  public static void stopPlatform() {
    platform.close();
  }

  protected static <T> T bean(Class<T> type) {
    return platform.getBean(type);
  }

  /** A record of the named component type; fields as name, payload pairs (plain payloads for Any fields). */
  protected static Record rec(String type, Object... fields) {
    Record record = (Record) Type.getType(new QName("http://www.appian.com/ae/types/2009", type)).blankOf();
    // Fields come as name, payload pairs. An odd count runs past the array at fields[i + 1].
    for (int i = 0; i < fields.length; i += 2) {
      int index = record.getIndex((String) fields[i]);
      Type fieldType = record.getType(index);
      // Fields not named keep the defaults from blankOf.
      record.setValueAtIndex(null, fieldType.valueOf(payload(fieldType, fields[i + 1])), index);
    }
    return record;
  }

  private static Object payload(Type type, Object payload) {
    // Object[] payloads for list fields are copied into an array of the element's storage class,
    // with null items kept as null.
    if (type.isListType() && payload instanceof Object[]) {
      Object[] items = (Object[]) payload;
      Object[] typed = (Object[]) Array.newInstance(type.typeOf().getStorageClass(), items.length);
      for (int i = 0; i < items.length; i++) {
        typed[i] = items[i] == null ? null : payload(type.typeOf(), items[i]);
      }
      return typed;
    }
    // Any-typed fields get plain payloads wrapped in a Variant. Existing Variants and nulls pass
    // unchanged.
    return type.getStorageClass() == Variant.class && payload != null && !(payload instanceof Variant) ? v(payload)
        : payload;
  }

  /** The payload as a value of type Any: a record, a list of records, Text, Integer or Decimal; null for none. */
  protected static Variant v(Object payload) {
    // A Record[] takes its list type from the first item, so an empty one fails. Anything else,
    // null included, falls to the double type, and null then becomes an empty Variant.
    Type type = payload instanceof Record ? ((Record) payload).getType()
        : payload instanceof Record[] ? Type.getType(((Record[]) payload)[0].getType().getDatatype().getList())
        : payload instanceof String ? Type.STRING : payload instanceof Integer ? Type.INTEGER
        : Type.getType("{http://www.w3.org/2001/XMLSchema}double");
    return new Variant(payload == null ? null : type.valueOf(payload));
  }

  /** A new document of the platform's content service, at version 1. */
  protected static Integer document(String uuid) {
    // The content service bean is shared across the class's tests, so documents accumulate.
    return bean(InMemoryContentService.class).addDocument(uuid).intValue();
  }

  /** The opaque id stored in the record's foreign attribute, decoded by the platform's OpaqueUrlBuilder. */
  protected static List<String> opaque(Record record, String attribute) {
    // Fails if the validator wrote no foreign attributes. Tests that expect none check
    // "@attributes" directly.
    Dictionary any = ((Record) record.get("@attributes")).get("@anyAttribute");
    return bean(Base64OpaqueUrlBuilder.class).decode((String) any.getValue(attribute).getValue());
  }

  /** Checks the validator rejects the record with the error code and arguments. */
  protected static void assertFails(Validator validator, Record record, ErrorCode code, Object... args) {
    try {
      validator.validate(record, null);
    } catch (ExpressionRuntimeException e) {
      assertEquals(code, e.getErrorCode());
      // Arguments are compared in order and by equals, nulls included.
      assertArrayEquals(args, e.getArgs());
      return;
    }
    // Reached only when validate returns normally. Other exception types escape and fail the test
    // as errors.
    fail("accepted " + record);
  }
}
