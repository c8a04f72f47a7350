// Replacement for the platform's type system: a value made of fields.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public interface FieldAddressable {

  Value<?>[] getFields();
}
