/*
 * Presents a UiConfigLike of links as a FormUi. Links, UI, context, actions, triggers, redirect,
 * updates and identifier pass straight through to the wrapped config. Title, form type, emptiness,
 * mobile support and task id are read from the config's foreign attributes under unqualified
 * names.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.FormType;
import com.torneno.type.cdt.Link;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class UiConfigBackedForm implements FormUi {

  private UiConfigLike<Link> config;

  private UiConfigBackedForm(UiConfigLike<Link> config) {
    this.config = config;
  }

  /**
   * Rejects a null config with NullPointerException, so every later delegate call has a config to
   * use.
   */
  public static FormUi get(UiConfigLike<Link> config) {
    Preconditions.checkNotNull(config);
    return new UiConfigBackedForm(config);
  }

  @Override
  public String getUuid() {
    return config.getUuid();
  }

  @Override
  public List<Link> getLinks() {
    return config.getLinks();
  }

  @Override
  public Object getUi() {
    return config.getUi();
  }

  @Override
  public TypedValue getContext() {
    return config.getContext();
  }

  @Override
  public List<Object> getActions() {
    return config.getActions();
  }

  @Override
  public List<Object> getTriggers() {
    return config.getTriggers();
  }

  @Override
  public Object getRedirect() {
    return config.getRedirect();
  }

  @Override
  public TypedValue getUpdates() {
    return config.getUpdates();
  }

  @Override
  public TypedValue getIdentifier() {
    return config.getIdentifier();
  }

  @Override
  public Map<QName, String> getForeignAttributes() {
    return config.getForeignAttributes();
  }

  @Override
  public boolean isEmpty() {
    return getBooleanAttribute("empty");
  }

  @Override
  public String getTitle() {
    return getAttribute("title");
  }

  @Override
  public FormType getFormType() {
    String value = getAttribute("formType");
    return FormType.fromValue(value);
  }

  @Override
  public boolean isMobileEnabled() {
    return getBooleanAttribute("mobileEnabled");
  }

  @Override
  public Long getTaskId() {
    // An absent taskId gives null, while non-numeric text throws NumberFormatException from
    // Long.valueOf.
    String value = getAttribute("taskId");
    return value != null ? Long.valueOf(value) : null;
  }

  /**
   * QName.valueOf of a plain name gives a QName with no namespace, so only unqualified attribute
   * keys match. A null attribute map throws NullPointerException.
   */
  private String getAttribute(String attributeName) {
    Map<QName,String> attr = config.getForeignAttributes();
    return attr.get(QName.valueOf(attributeName));
  }

  /**
   * An absent attribute gives false, and text other than "true" in any case, such as "yes", also
   * gives false.
   */
  private boolean getBooleanAttribute(String attributeName) {
    String value = getAttribute(attributeName);
    if (value != null) {
      return Boolean.valueOf(value);
    }
    return false;
  }

  public String getCustomStyle() {
    return null;
  }
}
