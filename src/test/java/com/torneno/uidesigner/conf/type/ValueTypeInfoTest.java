/*
 * Checks how ValueTypeInfo classifies date fields. Pickers may hold raw text or a typed value,
 * while plain date and date-time fields hold only typed values.
 */
package com.torneno.uidesigner.conf.type;

import static org.junit.Assert.assertEquals;

import com.torneno.type.cdt.DateFieldLike;
import com.torneno.type.cdt.DatePickerField;
import com.torneno.type.cdt.DateTimeFieldLike;
import com.torneno.type.cdt.DateTimePickerField;

import org.junit.Test;

public class ValueTypeInfoTest {

  @Test
  public void aPickerMayHoldRawTextAndAPlainDateFieldIsTyped() {
    // Empty anonymous instances are enough, since they carry no state and only their type differs.
    assertEquals(ValueTypeInfo.RAW_OR_TYPED, ValueTypeInfo.valueOf(new DatePickerField() {}));
    assertEquals(ValueTypeInfo.RAW_OR_TYPED, ValueTypeInfo.valueOf(new DateTimePickerField() {}));
    assertEquals(ValueTypeInfo.TYPED, ValueTypeInfo.valueOf(new DateFieldLike<Object>() {}));
    assertEquals(ValueTypeInfo.TYPED, ValueTypeInfo.valueOf(new DateTimeFieldLike<Object>() {}));
  }
}
