/*
 * Declares a GWT-compatible text field that adds alignment to BaseTextField, with its type name in
 * the same namespace as ParagraphField.
 */
package com.torneno.uidesigner.conf;

import com.torneno.type.cdt.HasAlign;
import com.google.common.annotations.GwtCompatible;

import javax.xml.namespace.QName;

/**
 * A <code>TextField</code> collects a string from the user.
 */
@Deprecated
@GwtCompatible
public interface TextField extends BaseTextField, HasAlign {
  final static String LOCAL_PART = "TextField";
  final static QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
