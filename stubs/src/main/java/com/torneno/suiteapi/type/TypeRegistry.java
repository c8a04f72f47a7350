// Replacement for the platform's type service and datatype registry, over the type system's types.
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.type.ExtendedDataTypeProvider;

import javax.xml.namespace.QName;

public class TypeRegistry implements TypeService, ExtendedDataTypeProvider {

  @Override
  public Datatype getTypeByQualifiedName(QName qName) {
    return Type.getType(qName).getDatatype();
  }
}
