/*
 * Legacy component showing a labelled list of links. Each LinkConfig holds an href and title, plus
 * nested Metadata with name, extension, thumbnail and size, and an Error carrying a message.
 */
package com.torneno.uidesigner.conf;

import com.google.common.annotations.GwtCompatible;

import java.util.List;

import javax.xml.namespace.QName;

@GwtCompatible
public interface LegacyLinkField extends Component
{
  String LOCAL_PART = "LegacyLinkField";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public String getLabel();

  public List<LinkConfig> getLinks();

  public static interface LinkConfig
  {
    public String getHref();

    public String getTitle();

    public Metadata getMetadata();

    public Error getError();

    /**
     * Inside LinkConfig, this nested Error shadows java.lang.Error, so getError returns this type.
     */
    public static interface Error
    {
      public String getMessage();

    }

    public static interface Metadata
    {
      public String getName();

      public String getExtension();

      public String getThumbnail();

      public int getSize();

    }

  }
}
