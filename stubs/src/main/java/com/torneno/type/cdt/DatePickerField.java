// Replacement for the platform's DatePickerField component type: its name in the type system and a config of it.
package com.torneno.type.cdt;

import javax.xml.namespace.QName;

public interface DatePickerField extends DateFieldLike<Object> {

  QName QNAME = new QName("http://www.appian.com/ae/types/2009", "DatePickerField");
}
