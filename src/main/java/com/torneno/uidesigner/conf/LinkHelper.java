/*
 * Builds, reads and converts hyperlink descriptions made of an href, a rel, a title and a map of
 * extra QName-keyed string attributes. Builder gathers these values and turns them into a LinkLike
 * whose href, rel and title are fixed but whose attribute map stays mutable. The static readers
 * fetch well-known attributes through the ForeignAttribute keys, and copy moves a link into a Link
 * bean. toLinks and toTypedValue translate between link lists and the typed-value form, in which
 * each link is a five-slot record and its attributes become a dictionary of string TypedValues
 * keyed by the QName's string form.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.Constants;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.cdt.Link;
import com.torneno.type.cdt.LinkLike;
import com.torneno.type.value.Facade;
import com.torneno.type.value.None;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.net.MediaType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public final class LinkHelper {

  public static final Builder builder(String href) {
    return new Builder(href);
  }

  /**
   * Starts a builder that repeats the href, rel, title and foreign attributes of base. The
   * attributes go into a new map, so later builder calls leave base untouched, and a null
   * attribute map on base leaves the builder's map empty. Throws NullPointerException when base
   * has no href.
   */
  public static final Builder alias(final LinkLike base) {
    Builder builder = new Builder(base.getHref())
        .rel(base.getRel())
        .title(base.getTitle());
    Map<QName, String> foreignAttrs = base.getForeignAttributes();
    if (foreignAttrs != null) {
      builder.foreignAttributes = new LinkedHashMap<QName, String>(foreignAttrs);
    }
    return builder;
  }

  /**
   * Holds link values until build. Every attribute setter feeds one insertion-ordered map, so
   * setting the same key twice keeps the key's first position but the latest value.
   */
  public static class Builder {
    private String href;
    private String rel;
    private String title;
    private LinkedHashMap<QName, String> foreignAttributes = new LinkedHashMap<QName, String>();

    Builder(String href) {
      this.href = Preconditions.checkNotNull(href, "href");
    }

    /**
     * The enum's string form is stored as rel, and null clears any rel set before.
     */
    public Builder rel(Constants.LinkRel rel) {
      rel(rel==null ? null : rel.toString());
      return this;
    }

    final Builder rel(String rel) {
      this.rel = rel;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Rejects null, then stores the media type's string form under the type attribute.
     */
    public Builder type(MediaType mimeType) {
      Preconditions.checkNotNull(mimeType);
      return type(mimeType.toString());
    }

    final Builder type(String mimeType) {
      return addAttr(ForeignAttribute.LINK_TYPE, mimeType);
    }

    /**
     * Stored as text, so true becomes "true" and isTemplate reads it back with Boolean.valueOf.
     */
    public Builder template(boolean template) {
      return addAttr(ForeignAttribute.LINK_TEMPLATE, Boolean.valueOf(template).toString());
    }

    /**
     * Unlike attr, neither method nor type(String) rejects null, so a null value is stored under
     * its key.
     */
    public Builder method(String method) {
      return addAttr(ForeignAttribute.LINK_METHOD, method);
    }

    public Builder attr(QName qName, String value) {
      Preconditions.checkNotNull(qName, "name");
      Preconditions.checkNotNull(value, "value");
      return addAttr(qName, value);
    }

    /**
     * The local name becomes a QName with no namespace, the same kind of key the ForeignAttribute
     * constants use.
     */
    public Builder attr(String localName, String value) {
      Preconditions.checkNotNull(localName, "localName");
      Preconditions.checkNotNull(value, "value");
      return addAttr(new QName(localName), value);
    }

    private Builder addAttr(ForeignAttribute attribute, String value) {
      return addAttr(attribute.attributesKey(), value);
    }

    private Builder addAttr(QName qName, String value) {
      foreignAttributes.put(qName, value);
      return this;
    }

    @Deprecated
    public LinkLike build() {
      // Copying detaches the built link from the builder, so attributes added after build do not
      // reach it. The copy itself is handed out by getForeignAttributes and can be changed by
      // callers, as toLinks does.
      final Map<QName,String> attributes = new LinkedHashMap<QName, String>();
      attributes.putAll(foreignAttributes);

      // The anonymous class captures these finals, so the link keeps the values the builder held
      // at build time.
      final String href = this.href;
      final String rel = this.rel;
      final String title = this.title;
      return new LinkLike() {
        @Override
        public Map<QName,String> getForeignAttributes() {
          return attributes;
        }
        
        @Override
        public String getHref() {
          return href;
        }
 
        @Override
        public String getRel() {
          return rel;
        }

        @Override
        public String getTitle() {
          return title;
        }
        
        @Override
        public int hashCode() {
          return Objects.hashCode(getHref(), getRel(), getTitle(), getForeignAttributes());
        }

        @Override
        public boolean equals(Object other) {
          // Equal to any LinkLike, not just this class, when href, rel, title and attribute maps
          // all match. hashCode uses the same four values, so equal links hash alike.
          return  this == other
          || other instanceof LinkLike
          && equals0((LinkLike)other);
        }
        
        private boolean equals0(LinkLike other) {
          return Objects.equal(attributes, other.getForeignAttributes())
            && Objects.equal(getHref(), other.getHref())
            && Objects.equal(getRel(), other.getRel())
            && Objects.equal(getTitle(), other.getTitle());
        }

        @Override
        public String toString() {
          return new StringBuilder()
          .append("href=").append(getHref())
          .append(" rel: ").append(getRel())
          .append(" title: ").append(title)
          .append(" attributes: ").append(getForeignAttributes()).toString();
        }

        @Override
        public String getCustomStyle() {
          return null;
        }
      };
    }

    /**
     * Creates a {@link Link} carrying the href, title and rel of this builder;
     * foreign attributes are not copied.
     */
    public Link buildLink(ExtendedDataTypeProvider dataTypeProvider) {
      Link autoGeneratedLink = new Link(dataTypeProvider);
      LinkLike link = build();
      autoGeneratedLink.setHref(link.getHref());
      autoGeneratedLink.setTitle(link.getTitle());
      autoGeneratedLink.setRel(link.getRel());
      return autoGeneratedLink;
    }
  }

  /**
   * These readers return null when the attribute is absent. A null link fails the precondition in
   * ForeignAttribute.value with NullPointerException.
   */
  public static String action(LinkLike link) {
    return ForeignAttribute.LINK_ACTION.value(link);
  }

  /**
   * A missing template attribute gives false, and the text is compared ignoring case, so "TRUE"
   * also gives true.
   */
  public static boolean isTemplate(LinkLike link) {
    return Boolean.valueOf(ForeignAttribute.LINK_TEMPLATE.value(link));
  }

  public static String method(LinkLike link) {
    return ForeignAttribute.LINK_METHOD.value(link);
  }

  public static String type(LinkLike link) {
    return ForeignAttribute.LINK_TYPE.value(link);
  }

  public static String saveInto(LinkLike link) {
    return ForeignAttribute.LINK_SAVEINTO.value(link);
  }

  /**
   * Both links need a non-null attribute map, and newLink's map must accept puts.
   */
  public static void copy(LinkLike oldLink, Link newLink) {
    newLink.setHref(oldLink.getHref());
    newLink.setRel(oldLink.getRel());
    newLink.setTitle(oldLink.getTitle());
    // would allow copy of attribute from an instance of LinkLike to
    // another impl as long as impl provides the generic access to the foreign
    // attributes
    Map<QName,String> fromAttributes = oldLink.getForeignAttributes();
    Map<QName,String> toAttributes = newLink.getForeignAttributes();
    for ( Map.Entry<QName,String> keyAndValue : fromAttributes.entrySet() ) {
      toAttributes.put(keyAndValue.getKey(), keyAndValue.getValue());
    }
    // override them with typed values
    Map<QName, String> attributes = newLink.getForeignAttributes();
    // Template becomes normalised text, so a link without a template attribute ends up with
    // "false". Method and type are put again with the value read, which is null where oldLink had
    // none.
    ForeignAttribute.LINK_METHOD.put(method(oldLink), attributes);
    ForeignAttribute.LINK_TEMPLATE.put(isTemplate(oldLink), attributes);
    ForeignAttribute.LINK_TYPE.put(type(oldLink), attributes);
  }

  /**
   * Foreign attribute keys stored on links.
   */
  enum ForeignAttribute {
    LINK_ACTION("action"),
    LINK_SAVEINTO("saveInto"),
    LINK_TYPE("type"),
    LINK_METHOD("method"),
    LINK_TEMPLATE("template");

    private final String asString;
    /**
     * Built once from asString with no namespace, so it matches keys made by new QName(localName)
     * or by QName.valueOf of a plain name.
     */
    private QName asQName;

    ForeignAttribute(final String asString) {
      this.asString = asString;
      asQName = new QName(asString);
    }

    String asString() {
      return asString;
    }

    /**
     * Needs a non-null component with a non-null attribute map, and returns null when the key is
     * absent.
     */
    String value(Component component) {
      Preconditions.checkNotNull(component, "component is null");
      return component.getForeignAttributes().get(attributesKey());
    }

    /**
     * The boolean is stored as "true" or "false".
     */
    void put(boolean value, Map<QName, String> attributes) {
      put(String.valueOf(value), attributes);
    }

    void put(String value, Map<QName, String> attributes) {
      attributes.put(attributesKey(), value);
    }

    QName attributesKey() {
      return asQName;
    }
  }

  public static class TaskIdExtension {
    public static QName QNAME = new QName("data-taskId");

    /**
     * Returns null for a null link, a null attribute map, a missing attribute
     * (Long.parseLong(null) throws NumberFormatException, which is caught below) or non-numeric
     * text. The text "42" yields 42.
     */
    public static Long from(LinkLike link) {
      if (link == null) {return null;}
      Map<QName, String> attrs = link.getForeignAttributes();
      if (attrs == null) {return null;}
      final String idStr = attrs.get(QNAME);
      try {
        return Long.parseLong(idStr);
      } catch(NumberFormatException e) {
        return null;
      }
    }
  }

  public static Equivalence<LinkLike> equivalence() {
    return EQUIVALENCE;
  }

  /**
   * Compares links by href, rel, title and attribute map regardless of their own equals, and
   * hashes the same fields. Guava's Equivalence treats two nulls as equivalent and calls these
   * methods only for non-null arguments.
   */
  static final Equivalence<LinkLike> EQUIVALENCE = new Equivalence<LinkLike>() {
    @Override
    protected boolean doEquivalent(LinkLike lhs, LinkLike rhs) {
      return Objects.equal(lhs.getHref(), rhs.getHref())
          && Objects.equal(lhs.getRel(), rhs.getRel())
          && Objects.equal(lhs.getTitle(), rhs.getTitle())
          && Objects.equal(lhs.getForeignAttributes(), rhs.getForeignAttributes());
    }

    @Override
    protected int doHash(LinkLike t) {
      return Objects.hashCode(t.getHref(), t.getRel(), t.getTitle(), t.getForeignAttributes());
    }
  };

  public static enum Method {
    GET,
    POST,
    PUT;

    /**
     * Matching ignores case: "post" upper-cases to "POST" and matches POST. Upper-casing uses the
     * default locale, and null never matches.
     */
    public boolean is(String methodAsString) {
      if (methodAsString == null) {return false;}
      return name().equals(methodAsString.toUpperCase());
    }
  }

  /**
   * Scans links in order and returns the first whose rel equals rel's string form. With no
   * methods, or a null array, the rel match alone is enough; otherwise the link's method attribute
   * must match one of methods, so asking for POST skips an earlier same-rel link whose method is
   * "get". Returns null when nothing matches, and a null rel throws NullPointerException.
   */
  public static LinkLike find(Constants.LinkRel rel, List<? extends LinkLike> links, Method... methods) {
    final String relStr = Preconditions.checkNotNull(rel.toString());
    for (LinkLike link : links) {
      if (relStr.equals(link.getRel())) {
        if (methods == null || methods.length == 0) {
          return link;
        }
        for (Method method : methods) {
          if (method.is(ForeignAttribute.LINK_METHOD.value(link))) {
            return link;
          }
        }
      }
    }
    return null;
  }

  public static List<LinkLike> toLinks(Facade<TypedValue> tvLinks) {
    if (None.isNone(tvLinks)) {return Collections.emptyList();}
    List<LinkLike> links = Lists.newArrayListWithCapacity(tvLinks.length());
    for (int i = 0; i < tvLinks.length();i++) {
      Facade<TypedValue> tvLink = tvLinks.at(i).get("@attributes");
      LinkLike link = new Builder((String)tvLink.get("href").value())
          .rel((String) tvLink.get("rel").value())
          .title((String) tvLink.get("title").value())
          .build();
      Map<QName, String> attributes = link.getForeignAttributes();
      // the map returned by build() is a LinkedHashMap
      attributes.clear();
      // The "@anyAttribute" dictionary fills the map in place. A null dictionary adds nothing,
      // because fromDictionaryValue returns an empty map for it.
      attributes.putAll(fromDictionaryValue((Map<TypedValue,TypedValue>) tvLink.valAt("@anyAttribute").value()));
      links.add(link);
    }
    return links;
  }

  /**
   * Builds a list TypedValue of the Link type. A null list yields one made from the list type
   * alone; otherwise there is one slot per link, in list order, each filled by toTvValue.
   */
  public static TypedValue toTypedValue(List<LinkLike> links, ExtendedDataTypeProvider dtProvider) {
    Datatype dt = dtProvider.getTypeByQualifiedName(Link.QNAME);
    if (links == null) {
      return new TypedValue(dt.getList());
    }
    Object[] items = new Object[links.size()];
    TypedValue tvLinks = new TypedValue(dt.getList(), items);
    int i = 0;
    for (LinkLike link : links) {
      final Object[] tvLinkValue = toTvValue(link);
      items[i++] = tvLinkValue;
    }
    return tvLinks;
  }

  /**
   * Wraps a single five-slot record in a one-element outer array. The slots are href, rel, title,
   * the attribute dictionary (null when the link's map is null) and a fixed 0L.
   */
  public static Object[] toTvValue(LinkLike link) {
    return new Object[] {
      new Object[] {
        link.getHref(),
        link.getRel(),
        link.getTitle(),
        toDictionaryValue(link.getForeignAttributes()),
        // order matters
        0l
      }
    };
  }

  /**
   * Keys become the QName's string form, "{namespace}local" or the bare local part when there is
   * no namespace, so fromDictionaryValue can restore them with QName.valueOf. Null keys are
   * skipped, while null values are kept.
   */
  private static Map<TypedValue, TypedValue> toDictionaryValue(Map<QName,String> jaxbAnyAttributeValue) {
    if (jaxbAnyAttributeValue == null) {return null;}
    Map<TypedValue,TypedValue> dictionaryValue = new LinkedHashMap<TypedValue, TypedValue>();
    final Set<Map.Entry<QName, String>> entrySet = jaxbAnyAttributeValue.entrySet();
    for (Map.Entry<QName, String> entry : entrySet) {
      final QName key = entry.getKey();
      if (key == null) {continue;}
      dictionaryValue.put(
          new TypedValue(AppianTypeLong.STRING, String.valueOf(key)),
          new TypedValue(AppianTypeLong.STRING, entry.getValue()));
    }
    return dictionaryValue;
  }

  /**
   * Reverses toDictionaryValue, so a key of "{urn:x}a" becomes QName("urn:x", "a"). Entries with a
   * null key or value TypedValue are dropped, and both must hold strings or the cast fails. A null
   * dictionary gives an immutable empty map.
   */
  private static Map<QName, String> fromDictionaryValue(Map<TypedValue, TypedValue> tvDictionaryValue) {
    if (tvDictionaryValue == null) {return Collections.emptyMap();}
    Map<QName, String> jaxbAnyAttributeValue = new LinkedHashMap<QName, String>();
    final Set<Map.Entry<TypedValue, TypedValue>> entrySet = tvDictionaryValue.entrySet();
    for (Map.Entry<TypedValue, TypedValue> entry : entrySet) {
      final TypedValue key = entry.getKey();
      final TypedValue value = entry.getValue();
      // just ignore if either is null, nothing can be done
      if (key == null || value == null) {continue;}
      jaxbAnyAttributeValue.put(QName.valueOf((String)key.getValue()), (String)value.getValue());
    }
    return jaxbAnyAttributeValue;
  }

  /**
   * Throwing here stops the class from being instantiated, even through reflection.
   */
  private LinkHelper() {throw new UnsupportedOperationException();}
}
