/*
 * Deprecated grid column model with a key, label, field name and list of string values.
 */
package com.torneno.uidesigner.conf;

import java.util.List;

import javax.xml.namespace.QName;

@Deprecated
public interface GridColumnModel
{
  String LOCAL_PART = "GridColumnModel";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public static final String FIELD_VALUES = "values";

  public List<String> getValues();

  public String getKey();

  public String getLabel();

  public String getField();

  /**
   * Replaces the value at the given position in the values list.
   */
  public void setValue(int index, String value);
}
