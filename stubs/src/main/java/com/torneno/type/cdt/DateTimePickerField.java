// Replacement for the platform's DateTimePickerField component type: its name in the type system and a config of it.
package com.torneno.type.cdt;

import javax.xml.namespace.QName;

public interface DateTimePickerField extends DateTimeFieldLike<Object> {

  QName QNAME = new QName("http://www.appian.com/ae/types/2009", "DateTimePickerField");
}
