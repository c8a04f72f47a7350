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

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public List<Link> getLinks() {
    return links;
  }

  public void setLinks(List<Link> links) {
    this.links = links;
  }

  @Override
  public Object getUi() {
    return ui;
  }

  public void setUi(Object ui) {
    this.ui = ui;
  }

  @Override
  public TypedValue getContext() {
    return context;
  }

  public void setContext(TypedValue context) {
    this.context = context;
  }

  @Override
  public List<Object> getActions() {
    return actions;
  }

  public void setActions(List<Object> actions) {
    this.actions = actions;
  }

  @Override
  public List<Object> getTriggers() {
    return triggers;
  }

  public void setTriggers(List<Object> triggers) {
    this.triggers = triggers;
  }

  @Override
  public Object getRedirect() {
    return redirect;
  }

  public void setRedirect(Object redirect) {
    this.redirect = redirect;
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

  public void setIdentifier(TypedValue identifier) {
    this.identifier = identifier;
  }

  /** The live, mutable map of the config's foreign attributes. */
  @Override
  public Map<QName, String> getForeignAttributes() {
    return foreignAttributes;
  }
}
