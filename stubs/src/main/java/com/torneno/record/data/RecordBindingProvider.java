// Stand-in for the platform's provider of a record's bindings (rv!).
package com.torneno.record.data;

import com.torneno.core.expr.bind.AppianBindings;

public interface RecordBindingProvider {

  AppianBindings getBindings();
}
