/*
 * Legacy image component, mapped to the LegacyImageField XML type. It exposes a label, URL, alt
 * text and width and height as boxed Integers that may be null, plus a size-preserved flag.
 */
package com.torneno.uidesigner.conf;

import com.google.common.annotations.GwtCompatible;

import javax.xml.namespace.QName;

@GwtCompatible
public interface LegacyImageField extends Component
{
  String LOCAL_PART = "LegacyImageField";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public String getLabel();

  public boolean isSizePreserved();

  public String getAltText();

  public String getUrl();

  public Integer getWidth();

  public Integer getHeight();
}
