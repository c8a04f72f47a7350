// Replacement for the platform's legacy forms engine: a dynamic form's elements bound to form parameters.
package com.torneno.process.runtime.forms;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.runtime.forms.components.Button;
import com.torneno.process.runtime.forms.mismatchers.RuntimeMismatchException;
import com.torneno.process.runtime.forms.visitors.PagingGridVisitor;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UiConfigLike;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A legacy form: elements of a type ("title", "text", "button", "grid", ...) with an id, a label and the name of the
 * parameter they edit. The client's entered values come in {@link UiConfigLike#getUpdates()}, a dictionary from the
 * parameter name (or "domain!name") to the value.
 */
public class LegacyDesignerForm {

  /** Element types a mobile client cannot show. */
  private static final String NOT_ON_MOBILE = "grid";

  private final FormElement[] elements;
  private final JSONObject json = new JSONObject();
  private final List<Button> buttons = new ArrayList<>();

  public LegacyDesignerForm(boolean strict, FormElement[] elements, FormParameter[] parameters, ServiceContext sc,
      FormFormats format, PagingGridVisitor visitor) throws RuntimeMismatchException {
    this.elements = elements;
    JSONArray items = new JSONArray();
    for (FormElement element : elements) {
      if (element.getParameter() != null && getParameterByName(parameters, element.getParameter(), null) == null
          && strict) {
        throw new RuntimeMismatchException("No parameter " + element.getParameter() + " for element " + element.getId());
      }
      if ("button".equals(element.getType())) {
        buttons.add(new Button(element.getId(), element.getLabel()));
      }
      JSONObject item = new JSONObject().put("type", element.getType()).put("id", element.getId())
          .put("label", element.getLabel()).put("parameter", element.getParameter());
      if (NOT_ON_MOBILE.equals(element.getType())) {
        item.put("dataUri", visitor.getDataUri());
      }
      items.put(item);
    }
    json.put("title", getFormTitle()).put("columns", format.getNumColumns()).put("elements", items);
  }

  public boolean isMobileEnabled() {
    return isMobileEnabled(elements);
  }

  /** Whether a mobile client can show a form of these elements. */
  public static boolean isMobileEnabled(FormElement[] elements) {
    for (FormElement element : elements) {
      if (NOT_ON_MOBILE.equals(element.getType())) {
        return false;
      }
    }
    return true;
  }

  public boolean isEmpty() {
    return elements.length == 0;
  }

  /** The label of the form's title element, or "". */
  public String getFormTitle() {
    for (FormElement element : elements) {
      if ("title".equals(element.getType())) {
        return element.getLabel();
      }
    }
    return "";
  }

  /** The form as JSON: the same live object on every call. */
  public JSONObject asJSONObject() {
    return json;
  }

  public List<Button> getComponentsByTypeName(String typeName) {
    return "button".equals(typeName) ? buttons : Collections.<Button>emptyList();
  }

  /** The messages of each element whose required parameter is left empty; empty when the form is valid. */
  public Map<String, List<String>> validateSailForm(UiConfigLike uiConfig, boolean isSave, FormParameter[] parameters,
      TypeService ts) {
    Map<String, List<String>> messages = new LinkedHashMap<>();
    Map<String, Value> entered = entered(uiConfig);
    for (FormElement element : elements) {
      FormParameter parameter = getParameterByName(parameters, element.getParameter(), ts);
      if (parameter != null && parameter.isRequired() && !isSave) {
        Value value = entered.containsKey(parameter.getName()) ? entered.get(parameter.getName())
            : API.typedValueToValue(new TypedValue(parameter.getInstanceType(), parameter.getValue()));
        if (Value.isNull(value)) {
          messages.put(element.getId(), Collections.singletonList(element.getLabel() + " is required"));
        }
      }
    }
    return messages;
  }

  /** Copies the client's entered values into the parameters they were entered for. */
  public void populateParametersSail(UiConfigLike uiConfig, boolean isSave, FormParameter[] parameters, TypeService ts) {
    for (Map.Entry<String, Value> entry : entered(uiConfig).entrySet()) {
      FormParameter parameter = getParameterByName(parameters, entry.getKey(), ts);
      if (parameter != null) {
        Value value = entry.getValue() == null ? null : Type.getType(parameter.getInstanceType()).cast(entry.getValue(), null);
        TypedValue tv = API.fromCore().apply(value);
        parameter.setValue(tv == null ? null : tv.getValue());
      }
    }
  }

  /** The parameter of the name, or null. */
  public static FormParameter getParameterByName(FormParameter[] parameters, String name, TypeService ts) {
    if (parameters == null || name == null) {
      return null;
    }
    for (FormParameter parameter : parameters) {
      if (name.equals(parameter.getName())) {
        return parameter;
      }
    }
    return null;
  }

  private static Map<String, Value> entered(UiConfigLike uiConfig) {
    Map<String, Value> entered = new LinkedHashMap<>();
    if (uiConfig == null || uiConfig.getUpdates() == null || uiConfig.getUpdates().getValue() == null) {
      return entered;
    }
    Dictionary updates = (Dictionary) API.typedValueToValue(uiConfig.getUpdates()).getValue();
    for (Map.Entry<String, Value> update : updates.asMap().entrySet()) {
      String key = update.getKey();
      entered.put(key.indexOf('!') < 0 ? key : Id.valueOf(key).getKey(), update.getValue());
    }
    return entered;
  }

  /** How a legacy form is laid out, and whether for a mobile client. */
  public enum FormFormats {
    UNFORMATTED(1, false),
    TWO_COLUMNS(2, false),
    MOBILE(1, true);

    private final int numColumns;
    private final boolean mobileEnabled;

    FormFormats(int numColumns, boolean mobileEnabled) {
      this.numColumns = numColumns;
      this.mobileEnabled = mobileEnabled;
    }

    public int getNumColumns() {
      return numColumns;
    }

    public boolean isMobileEnabled() {
      return mobileEnabled;
    }
  }
}
