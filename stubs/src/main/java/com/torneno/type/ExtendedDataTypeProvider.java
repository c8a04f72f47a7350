// Stand-in for the platform's registry of datatypes by qualified name.
package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;

import javax.xml.namespace.QName;

public interface ExtendedDataTypeProvider {

  Datatype getTypeByQualifiedName(QName qName);
}
