// Replacement for the platform's UiConfig type: what the client sends back with a form, and its name in the type system.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class UiConfig implements UiConfigLike<Link> {

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "UiConfig");

  private String uuid;
  private List<Link> links = new ArrayList<>();
  private Object ui;
  private TypedValue context;
  private List<Object> actions = new ArrayList<>();
  private List<Object> triggers = new ArrayList<>();
  private Object redirect;
  private TypedValue updates;
  private TypedValue identifier;
  private final Map<QName, String> foreignAttributes = new LinkedHashMap<>();

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public List<Link> getLinks() {
    return links;
  }

  @Override
  public Object getUi() {
    return ui;
  }

  @Override
  public TypedValue getContext() {
    return context;
  }

  @Override
  public List<Object> getActions() {
    return actions;
  }

  @Override
  public List<Object> getTriggers() {
    return triggers;
  }

  @Override
  public Object getRedirect() {
    return redirect;
  }

  @Override
  public TypedValue getUpdates() {
    return updates;
  }

  public void setUpdates(TypedValue updates) {
    this.updates = updates;
  }

  @Override
  public TypedValue getIdentifier() {
    return identifier;
  }

  /** The live, mutable map of the config's foreign attributes. */
  @Override
  public Map<QName, String> getForeignAttributes() {
    return foreignAttributes;
  }
}
