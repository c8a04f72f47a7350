// Stand-in for the UI engine's source of a form: the base the module's forms extend, with the hooks the engine calls.
package com.torneno.sail;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.services.Session;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.Link;
import com.torneno.type.cdt.LinkLike;
import com.google.common.net.MediaType;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public abstract class UiSource {

  public static final SaveRequestEvent.Action SUBMIT = new SaveRequestEvent.Action("SUBMIT", new Id(Domain.FLOW, "submit"), true, false);
  public static final SaveRequestEvent.Action SAVE = new SaveRequestEvent.Action("SAVE", new Id(Domain.FLOW, "save"), false, false);
  public static final MediaType MIME_TYPE = MediaType.create("application", "vnd.torneno.ui+json");
  public static final String BASE_URI = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();

  /** The binding of the form's links. */
  public static final Id LINKS = new Id(Domain.FLOW, "links");

  private final SaveRequestEvent.Action[] actions;

  protected UiSource(SaveRequestEvent.Action[] actions) {
    this(actions, null, new Domain[0], new SaveRequestEvent.Action[0]);
  }

  /**
   * @param actions the actions the form offers
   * @param context not used by the stand-in
   * @param domains the domains of the values the form edits; not used by the stand-in
   * @param draftActions the actions that store a draft; not used by the stand-in
   */
  protected UiSource(SaveRequestEvent.Action[] actions, Object context, Domain[] domains,
      SaveRequestEvent.Action[] draftActions) {
    this.actions = actions;
  }

  SaveRequestEvent.Action[] getActions() {
    return actions;
  }

  /** The expression of the form. */
  protected abstract String getDesignerUiExpression();

  /** The bindings the form starts with. */
  protected AppianBindings getInitialBindings0() {
    return new AppianBindings();
  }

  /** The salt that seals the save targets the form sends to the client. */
  public abstract String getEncryptionSalt();

  protected abstract List<LinkLike> getHypermediaControls(String baseUri);

  public abstract LegacyDesignerForm.FormFormats getFormFormats();

  protected String getPerformanceLogName() {
    return getClass().getSimpleName();
  }

  protected boolean isWhitelistedForPartialEvaluation() {
    return false;
  }

  protected void handleExpressionError(ExpressionRuntimeException ere) {
  }

  /** Called for each action the client fires, before the form is shown again or dismissed. */
  protected void onAction0(SaveRequestEvent.Action action, SaveRequestEvent event) {
  }

  /** Called with the rendered UI; returns the UI to send. */
  protected Value<Record> onUiResult0(Value<Record> ui, AppianBindings detachedBindings, Session session) {
    return ui;
  }

  /** The user the form is shown as, or null for the current user. */
  protected String getUserContextOverride() {
    return null;
  }

  protected boolean isTempoOrLegacyForm() {
    return false;
  }

  /** Replaces the links bound to the form. */
  public void updateHyperMediaControls(TypeService ts, AppianBindings bindings, List<LinkLike> links) {
    bindings.put(LINKS, linksValue(links));
  }

  /** The links as a list of Link records, each with its href, rel, title and foreign attributes. */
  static Value linksValue(List<LinkLike> links) {
    Type linkType = Type.getType(Link.QNAME);
    Record[] records = new Record[links.size()];
    for (int i = 0; i < records.length; i++) {
      LinkLike link = links.get(i);
      Record linkRecord = (Record) linkType.blankOf();
      Type attributesType = linkRecord.getType(linkRecord.getIndex("@attributes"));
      Record attributes = (Record) attributesType.blankOf();
      String[] keys = new String[link.getForeignAttributes().size()];
      Value[] values = new Value[keys.length];
      int k = 0;
      for (Map.Entry<QName, String> attribute : link.getForeignAttributes().entrySet()) {
        keys[k] = attribute.getKey().toString();
        values[k++] = Type.STRING.valueOf(attribute.getValue());
      }
      set(attributes, "href", Type.STRING.valueOf(link.getHref()));
      set(attributes, "rel", Type.STRING.valueOf(link.getRel()));
      set(attributes, "title", Type.STRING.valueOf(link.getTitle()));
      set(attributes, "@anyAttribute", Type.DICTIONARY.valueOf(new Dictionary(keys, values)));
      set(linkRecord, "@attributes", attributesType.valueOf(attributes));
      records[i] = linkRecord;
    }
    return Type.getType(linkType.getDatatype().getList()).valueOf(records);
  }

  private static void set(Record record, String field, Value value) {
    record.setValueAtIndex(null, value, record.getIndex(field));
  }
}
