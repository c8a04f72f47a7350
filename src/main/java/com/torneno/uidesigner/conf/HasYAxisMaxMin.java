/*
 * Deprecated mixin exposing Y axis upper and lower bounds as boxed Doubles, which allow null.
 */
package com.torneno.uidesigner.conf;

@Deprecated
public interface HasYAxisMaxMin {

  public Double getYAxisMax();

  public Double getYAxisMin();

}
