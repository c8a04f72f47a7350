// Replacement for the platform's button widget config.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;

import javax.xml.namespace.QName;

public interface ButtonWidgetLike extends HasForeignAttributes {

  QName ATTR_ID = new QName("_cId");

  ButtonWidgetStyle getStyle();

  TypedValue getValue();
}
