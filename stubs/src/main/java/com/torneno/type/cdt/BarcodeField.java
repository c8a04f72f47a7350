// Replacement for the platform's BarcodeField component type: its name in the type system (see cdt-types.schema).
package com.torneno.type.cdt;

import javax.xml.namespace.QName;

public final class BarcodeField {

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "BarcodeField");

  private BarcodeField() {
  }
}
