// Stand-in for the platform's evaluator of related-action contexts: it reads only a list of "name: binding id" pairs.
package com.torneno.record;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.UncheckedScriptException;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A context expression such as {@code {customer: rf!name, amount: rf!total}} gives each named process parameter the
 * value of the binding of the record; a binding the record does not have fails with UncheckedScriptException.
 */
public class BindingsContextExecutionHelper implements RelatedActionExecutionHelper {

  @Override
  public Map<String, Value<?>> evaluateCoreContextExpression(AppianBindings recordBindings, String contextExpression,
      TypedValue recordId) {
    Map<String, Value<?>> context = new LinkedHashMap<>();
    for (String pair : contextExpression.replaceAll("[{}\\s]", "").split(",")) {
      String[] nameAndId = pair.split(":");
      Value<?> value = recordBindings.get(Id.valueOf(nameAndId[1]));
      if (value == null) {
        throw new UncheckedScriptException("No " + nameAndId[1] + " in the context of record " + recordId.getValue());
      }
      context.put(nameAndId[0], value);
    }
    return context;
  }
}
