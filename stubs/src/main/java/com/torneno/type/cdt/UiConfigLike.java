// Replacement for the platform's client's UI config: the rendered UI, its links and what the client sends back.
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface UiConfigLike<L> {

  String getUuid();

  List<L> getLinks();

  Object getUi();

  TypedValue getContext();

  List<Object> getActions();

  List<Object> getTriggers();

  Object getRedirect();

  TypedValue getUpdates();

  TypedValue getIdentifier();

  Map<QName, String> getForeignAttributes();
}
