// Replacement for the platform's component with foreign (XML) attributes.
package com.torneno.type.cdt;

import java.util.Map;

import javax.xml.namespace.QName;

public interface HasForeignAttributes {

  Map<QName, String> getForeignAttributes();
}
