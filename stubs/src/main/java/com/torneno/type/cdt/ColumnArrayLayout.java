// Replacement for the platform's ColumnArrayLayout component type: its name in the type system (see cdt-types.schema).
package com.torneno.type.cdt;

import javax.xml.namespace.QName;

public final class ColumnArrayLayout {

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "ColumnArrayLayout");

  private ColumnArrayLayout() {
  }
}
