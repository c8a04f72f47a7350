// Stand-in for the platform's evaluator of a related action's context expression.
package com.torneno.record;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;

public interface RelatedActionExecutionHelper {

  /** The process parameters, by name, the context expression gives for the record. */
  Map<String, Value<?>> evaluateCoreContextExpression(AppianBindings recordBindings, String contextExpression,
      TypedValue recordId);
}
