/*
 * Shared base for the forms tests. JUnit makes a new instance per test, so each test boots its own
 * in-memory platform context in the field initializers and closes it afterwards, leaving no engine
 * or directory state to the next test. The helpers switch the current user, build start form
 * sources and client input, and send start form submissions. Others read the rendered SAIL UI
 * (values bound in its context, its links, and the saveInto token of a link) and a process's
 * variable values.
 */
package com.torneno.uidesigner;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.platform.PlatformConfiguration;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.process.runtime.forms.LegacyDesignerForm.FormFormats;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UiConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The platform, its forms factory and process engine, and what a client sends and reads. */
abstract class FormsFixture {

  /**
   * Field initializers run in declaration order, so the context must come first for the bean
   * lookups below to work.
   */
  final AnnotationConfigApplicationContext platform = new AnnotationConfigApplicationContext(PlatformConfiguration.class);
  final ActionRequestFactoryImpl f = platform.getBean(ActionRequestFactoryImpl.class);
  final InMemoryProcessEngine engine = platform.getBean(InMemoryProcessEngine.class);
  final CurrentUserProvider scp = platform.getBean(CurrentUserProvider.class);
  final InMemoryDirectory directory = platform.getBean(InMemoryDirectory.class);

  @After
  public void stop() {
    // Closing the context after every test releases the per-test platform.
    platform.close();
  }

  void as(String user) {
    // Every request after this runs as the given user, with a US locale.
    scp.setUser(user, Locale.US);
  }

  StartFormUiSource source(InMemoryProcessEngine.Model model) throws Exception {
    return new StartFormUiSource(engine.getProcessModelDetails(model.getId()), scp).formFormat(FormFormats.UNFORMATTED);
  }

  ActionResponse submit(StartFormUiSource source, UiConfig cfg) {
    // A submission wraps a show request built from the same source and input, and passes
    // Features(true).
    return f.getStartFormSubmissionActionRequest(f.getStartFormActionRequest(source, cfg), new Features(true)).call();
  }

  static ProcessVariable pv(String name, Long type, Object value, boolean required) {
    // The fourth ProcessVariable argument is fixed to true here, and the fifth is the required
    // flag.
    return new ProcessVariable(name, type, value, true, required);
  }

  /** What a client sends: the fired action (or null) and the entered values, id after id. */
  static UiConfig cfg(String action, Object... entered) {
    UiConfig cfg = new UiConfig();
    Map<TypedValue, TypedValue> updates = new LinkedHashMap<>();
    // Arguments are id/value pairs, and a LinkedHashMap keeps their order. Ids are typed 6L. A
    // value that is already a TypedValue passes through unchanged, as assignee lists need, strings
    // get 6L and anything else 2L. For example, cfg(null, "pv!amount", 4L) sends {pv!amount: (2,
    // 4)} with no action.
    for (int i = 0; i < entered.length; i += 2) {
      Object v = entered[i + 1];
      updates.put(new TypedValue(6L, entered[i]),
          v instanceof TypedValue ? (TypedValue) v : new TypedValue(v instanceof String ? 6L : 2L, v));
    }
    cfg.setUpdates(new TypedValue(Type.DICTIONARY.getTypeId(), updates));
    // A null action leaves the action list empty, so the form is only re-rendered with the values.
    if (action != null) {
      cfg.getActions().add(action);
    }
    return cfg;
  }

  /** The rendered UI of a SAIL form. */
  static Record ui(FormActionResponse response) {
    // The form configuration is converted to a core value. The Record cast holds only for SAIL
    // forms, since legacy forms carry a LegacyDesignerForm instead.
    return (Record) API.typedValueToValue(response.getForm().getFormConfiguration()).getValue();
  }

  static Object bound(Record ui, String id) {
    // Bound values sit in the UI's context dictionary under ids such as pv!amount; a null Value
    // maps to null.
    Value value = ((Dictionary) ui.get("context")).getValue(id);
    return value == null ? null : value.getValue();
  }

  /** The links of the UI as "rel title". */
  static List<String> links(Record ui) {
    List<String> links = new ArrayList<>();
    // Each link's @attributes supply rel and title, and a missing title prints as "null", as in
    // "upload null".
    for (Record link : (Record[]) ui.get("links")) {
      Record attributes = link.get("@attributes");
      links.add(attributes.get("rel") + " " + attributes.get("title"));
    }
    return links;
  }

  /** The token the client sends back to fire the link of the title. */
  static String saveInto(Record ui, String title) {
    // The first link whose title matches wins. Its saveInto comes from the @anyAttribute
    // dictionary, and no match fails the test with AssertionError.
    for (Record link : (Record[]) ui.get("links")) {
      Record attributes = link.get("@attributes");
      if (title.equals(attributes.get("title"))) {
        return (String) ((Dictionary) attributes.get("@anyAttribute")).getValue("saveInto").getValue();
      }
    }
    throw new AssertionError("No link " + title);
  }

  Map<String, Object> values(Long processId) throws Exception {
    Map<String, Object> values = new LinkedHashMap<>();
    // Maps each process parameter's name to its running value, e.g. {amount=12, note=lunch}.
    for (ProcessVariableInstance pv : engine.getProcessParameters(processId)) {
      values.put(pv.getName(), pv.getRunningValue());
    }
    return values;
  }
}
