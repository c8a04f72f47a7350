// Replacement for the platform's hypermedia link.
package com.torneno.type.cdt;

import java.util.Map;

import javax.xml.namespace.QName;

public interface LinkLike extends HasForeignAttributes {

  String getHref();

  String getRel();

  String getTitle();

  @Override
  Map<QName, String> getForeignAttributes();

  String getCustomStyle();
}
