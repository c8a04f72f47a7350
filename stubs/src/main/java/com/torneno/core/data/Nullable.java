// Replacement for the platform's type system: a value that may be null.
package com.torneno.core.data;

public interface Nullable {

  boolean isNull();
}
