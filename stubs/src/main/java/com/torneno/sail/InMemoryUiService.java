// Stand-in for the platform's UI engine: it binds a form's values, applies what the client sends and renders the form.
package com.torneno.sail;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.SaveEncryption;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.UiConfig;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SAIL form is shown from its source: the bindings of {@code getInitialBindings0()}, with {@code flow!links} bound to
 * the links of {@code getHypermediaControls(BASE_URI)}. What the client sends back in its {@link UiConfigLike}:
 * <ul>
 * <li>{@code getUpdates()}: the entered values, a Dictionary typed value from a binding id ("pv!amount", "ac!comment",
 * "ui!newPassword") to the value. Each replaces a value the form has bound; an id the form does not bind is refused
 * with IllegalArgumentException.</li>
 * <li>{@code getActions()}: what the client fired, in order, each a String: the {@code saveInto} token of one of the
 * form's links (sealed with the form's salt), or the plain id of one of the form's actions, as the buttons of its
 * expression fire them ("flow!submit", "flow!accept", "flow!rejectTask", ...). A token naming an action calls
 * {@code onAction0} with a SaveRequestEvent whose global context holds all the bindings, and a dismissing action then
 * throws DismissalEvent; a sealed token naming a value the form binds (e.g. ui!showRejectModal) first sets it to true.
 * Anything else is refused with IllegalArgumentException.</li>
 * </ul>
 * Unless dismissed, the form is rendered as a typed value of the record type UiConfig: {@code ui} the expression text,
 * {@code context} a Dictionary of the bound values by id ("pv!amount"), {@code links} the bound links (Link records),
 * passed through {@code onUiResult0}. An expression that cannot be parsed goes to {@code handleExpressionError} and
 * is thrown as ExpressionRuntimeException. A form that is not a SAIL form ({@code isTempoOrLegacyForm()}) is made by
 * the platform's legacy forms and returned as a deferred typed value holding its CanonicalForm.
 */
public class InMemoryUiService implements UiService {

  /** The platform's legacy forms: the form of a source that is not a SAIL form. */
  public interface LegacyForms {
    CanonicalForm getLegacyForm(UiSource source, UiConfigLike uiConfig) throws AppianException;
  }

  private final ServiceContextProvider serviceContextProvider;
  private final LegacyForms legacyForms;

  public InMemoryUiService(ServiceContextProvider serviceContextProvider, LegacyForms legacyForms) {
    this.serviceContextProvider = serviceContextProvider;
    this.legacyForms = legacyForms;
  }

  @Override
  public TypedValue reevaluateUi(UiSource source, UiConfigLike uiConfig) throws DismissalEvent {
    if (source.isTempoOrLegacyForm()) {
      try {
        return new TypedValue(AppianTypeLong.DEFERRED, legacyForms.getLegacyForm(source, uiConfig));
      } catch (AppianException e) {
        throw new AppianRuntimeException(e);
      }
    }
    try {
      Parse parse = ParseFactory.create(source.getDesignerUiExpression());
      AppianBindings bindings = source.getInitialBindings0();
      bindings.put(UiSource.LINKS, UiSource.linksValue(source.getHypermediaControls(UiSource.BASE_URI)));
      AppianScriptContext context =
          AppianScriptContextBuilder.init().bindings(bindings).serviceContext(serviceContextProvider.get()).build();
      if (uiConfig != null) {
        update(bindings, uiConfig.getUpdates());
        for (Object token : uiConfig.getActions()) {
          fire(source, String.valueOf(token), context);
        }
      }
      return API.fromCore().apply(source.onUiResult0(render(parse, bindings), bindings, context));
    } catch (ScriptException e) {
      ExpressionRuntimeException ere = new ExpressionRuntimeException(e);
      source.handleExpressionError(ere);
      throw ere;
    } catch (ExpressionRuntimeException e) {
      source.handleExpressionError(e);
      throw e;
    }
  }

  private static void update(AppianBindings bindings, TypedValue updates) {
    if (updates == null || updates.getValue() == null) {
      return;
    }
    Dictionary entered = (Dictionary) API.typedValueToValue(updates).getValue();
    for (Map.Entry<String, Value> update : entered.asMap().entrySet()) {
      Id id = Id.valueOf(update.getKey());
      Preconditions.checkArgument(bindings.containsKey(id), "Not a value of the form: %s", id);
      bindings.put(id, update.getValue());
    }
  }

  private static void fire(UiSource source, String token, AppianScriptContext context) throws DismissalEvent {
    Id sealed = SaveEncryption.readSaveFromClient(token, source.getEncryptionSalt());
    boolean bound = sealed != null && context.getBindings().containsKey(sealed);
    if (bound) {
      context.getBindings().put(sealed, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE));
    }
    for (SaveRequestEvent.Action action : source.getActions()) {
      if (action.getId().equals(sealed) || action.getId().toString().equals(token)) {
        SaveRequestEvent event = new SaveRequestEvent(action, context);
        source.onAction0(action, event);
        if (action.isDismissing()) {
          throw new DismissalEvent(event);
        }
        return;
      }
    }
    Preconditions.checkArgument(bound, "Not an action or a value of the form: %s", token);
  }

  private static Value<Record> render(Parse parse, AppianBindings bindings) {
    List<String> ids = new ArrayList<>();
    List<Value> values = new ArrayList<>();
    for (Map.Entry<Id, Value> binding : bindings.entrySet()) {
      if (!binding.getKey().equals(UiSource.LINKS)) {
        ids.add(binding.getKey().toString());
        values.add(binding.getValue());
      }
    }
    Type type = Type.getType(UiConfig.QNAME);
    Record ui = (Record) type.blankOf();
    ui.setValueAtIndex(null, Type.STRING.valueOf(parse.getExpression()), ui.getIndex("ui"));
    ui.setValueAtIndex(null, Type.DICTIONARY.valueOf(
        new Dictionary(ids.toArray(new String[0]), values.toArray(new Value[0]))), ui.getIndex("context"));
    ui.setValueAtIndex(null, bindings.get(UiSource.LINKS), ui.getIndex("links"));
    return type.valueOf(ui);
  }
}
