// Replacement for the platform's type system: anything that knows its type.
package com.torneno.core;

import com.torneno.core.expr.portable.Type;

public interface HasType {

  Type getType();
}
