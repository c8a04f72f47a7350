/*
 * Deprecated enumeration of keyboard kinds a text field may ask for. It is bound to JAXB as the
 * Keyboard XML type.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Keyboard")
@XmlAccessorType(XmlAccessType.FIELD)
@Deprecated
@GwtCompatible
public enum KeyboardType
{
  STANDARD, INTEGER, DECIMAL;

  private KeyboardType()
  {
  }

  /**
   * Name of the default constant as a String. It equals STANDARD.name(), so
   * KeyboardType.valueOf(DEFAULT) returns STANDARD.
   */
  public static final String DEFAULT = "STANDARD";
}
