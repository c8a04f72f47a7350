// Replacement for the platform's Link type: a hypermedia link with its foreign attributes.
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class Link implements LinkLike {

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "Link");

  private final Map<QName, String> foreignAttributes = new LinkedHashMap<>();
  private String href;
  private String rel;
  private String title;

  public Link(ExtendedDataTypeProvider typeProvider) {
  }

  @Override
  public String getHref() {
    return href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  @Override
  public String getRel() {
    return rel;
  }

  public void setRel(String rel) {
    this.rel = rel;
  }

  @Override
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** The live, mutable map of the link's foreign attributes. */
  @Override
  public Map<QName, String> getForeignAttributes() {
    return foreignAttributes;
  }

  @Override
  public String getCustomStyle() {
    return null;
  }

  @Override
  public String toString() {
    return "Link[" + rel + " " + href + " " + title + " " + foreignAttributes + "]";
  }
}
