// Replacement for the platform's base of the validators the type system runs when a record of a type is made.
package com.torneno.type.annotation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;

public abstract class Validator {

  /**
   * Checks the record and fills its defaults in place; throws ExpressionRuntimeException on a bad one.
   * Returns the record, or null for "the input, as changed".
   */
  public abstract Record validate(Record in, AppianScriptContext context);
}
