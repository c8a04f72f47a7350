/*
 * Deprecated mixin exposing titles for an X axis and a Y axis.
 */
package com.torneno.uidesigner.conf;

@Deprecated
public interface HasXAndYAxisLabels
{
  public String getXAxisTitle();
  
  public String getYAxisTitle();
}
