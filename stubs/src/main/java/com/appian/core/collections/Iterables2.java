// Replacement for the platform's helpers over arrays.
package com.appian.core.collections;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.util.Arrays;

public final class Iterables2 {

  private Iterables2() {
  }

  /** The items of the array, each mapped by the function. */
  public static <F, T> Iterable<T> select(F[] items, Function<? super F, ? extends T> function) {
    return Iterables.transform(Arrays.asList(items), function);
  }
}
