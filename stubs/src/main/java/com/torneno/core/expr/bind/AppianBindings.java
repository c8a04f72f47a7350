// Replacement for the expression runtime's bindings: values by id.
package com.torneno.core.expr.bind;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;

public class AppianBindings extends LinkedHashMap<Id, Value> {
}
