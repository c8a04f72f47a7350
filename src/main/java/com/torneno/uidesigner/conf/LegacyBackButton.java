/*
 * Legacy back button component, mapped to the SimpleButton XML type, whose only property of its
 * own is its label.
 */
package com.torneno.uidesigner.conf;

import com.google.common.annotations.GwtCompatible;

import javax.xml.namespace.QName;

@GwtCompatible
public interface LegacyBackButton extends Component
{
  String LOCAL_PART = "SimpleButton";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public String getLabel();
}
