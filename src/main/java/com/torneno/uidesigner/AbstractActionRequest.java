/*
 * Base for requests run as Callables: subclasses put their work in call0, and call converts
 * checked failures into unchecked ones, so callers only ever see runtime exceptions. memoize wraps
 * an already computed response as a request that returns it and reports the original request's
 * environment.
 */
package com.torneno.uidesigner;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.concurrent.Callable;

public abstract class AbstractActionRequest<T> implements Callable<T>, ActionRequest {

  /**
   * Declared final, so every subclass goes through this translation; subclasses supply their logic
   * in call0.
   */
  @Override
  public final T call() {
    try {
      return call0();
    } catch (RuntimeException e) {
      // to avoid wrapping an already transformed exception
      throw e;
    } catch (AppianException e) {
      throw new AppianRuntimeException(e);
    } catch (ScriptException e) {
      throw new ExpressionRuntimeException(e);
    } catch (Exception e) {
      throw new AppianRuntimeException(e, ErrorCode.GENERIC_ERROR);
    }
  }

  protected abstract T call0() throws Exception;

  protected static <I extends AbstractActionRequest<? extends O>, O, R> AbstractActionRequest<R> memoize(
          final I req, final O res) {
    return new AbstractActionRequest<R>() {
      @Override
      protected R call0() throws Exception {
        return (R) res;
      }

      @Override
      public Environment getEnvironment() {
        return req.getEnvironment();
      }
    };
  }
}
