// Replacement for the platform's component that produces a value and saves it into variables.
package com.torneno.type.cdt;

import java.util.List;

public interface ProducesValue<T> {

  T getValue();

  List<String> getSaveInto();
}
