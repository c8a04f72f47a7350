/*
 * Tests start forms on the in-memory engine. Cases cover showing and submitting a SAIL start form,
 * refusing a missing required value, and re-showing when values arrive without an action. Others
 * cover handing over to a chained first task, starting a process from a record's related action,
 * and legacy designer start forms with their validation and mobile check. Most tests use the
 * Expense model: amount is a required parameter, note an optional one defaulting to "none", and
 * status is built with the fourth flag false. So status is bound in the UI but is not among the
 * two form parameters.
 */
package com.torneno.uidesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.record.InvalidRelatedActionContextException;
import com.torneno.record.RelatedActionExecutionHelper;
import com.torneno.record.data.InMemoryRecords;
import com.torneno.record.domain.RecordId;
import com.torneno.record.domain.RecordTypeWithRelatedActionCfgs;
import com.torneno.record.domain.RelatedActionCfg;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class StartFormsTest extends FormsFixture {

  /**
   * The rendered UI must carry this expression verbatim under "ui".
   */
  static final String EXPRESSION = "a!formLayout(contents: {a!integerField(saveInto: pv!amount), a!textField(saveInto: pv!note)})";

  InMemoryProcessEngine.Model expense() {
    return engine.addModel("Expense", FormConfig.sail(EXPRESSION), pv("amount", 2L, null, true),
        pv("note", 6L, "none", false), new ProcessVariable("status", 6L, "new", false, false));
  }

  @Test
  public void showsTheStartFormOfAModel() throws Exception {
    // Null client input renders the form without starting a process.
    StartFormActionResponse shown = f.getStartFormActionRequest(source(expense()), null).call();
    Record ui = ui(shown);
    assertEquals(Form.FormType.START_FORM, shown.getForm().getType());
    assertEquals(EXPRESSION, ui.get("ui"));
    assertEquals(Arrays.asList(null, "none", "new"),
        Arrays.asList(bound(ui, "pv!amount"), bound(ui, "pv!note"), bound(ui, "pv!status")));
    // Links read as "rel title"; the two upload links have no title.
    assertEquals(Arrays.asList("update Update", "self Update", "upload null", "upload-web null"), links(ui));
    assertEquals(2, shown.getFormParameters().length);
  }

  @Test
  public void submittingTheStartFormStartsTheProcessWithTheEnteredValues() throws Exception {
    // Both values reach the new process, and status is not among its parameters.
    ActionResponse started = submit(source(expense()), cfg("flow!submit", "pv!amount", 12L, "pv!note", "lunch"));
    assertEquals(ImmutableMap.of("amount", 12L, "note", "lunch"),
        values(((ProcessStartedActionResponse) started).getProcessId()));
  }

  @Test
  public void aRequiredParameterLeftEmptyStartsNothing() throws Exception {
    // Leaving pv!amount out yields a single validation message and creates no process.
    ActionResponse refused = submit(source(expense()), cfg("flow!submit", "pv!note", "lunch"));
    assertEquals("A value is required for pv!amount.",
        ((SimpleSailFormValidationActionResponse) refused).getValidationMessage());
    assertTrue(engine.getProcessIds().isEmpty());
  }

  @Test
  public void valuesEnteredWithoutSubmittingOnlyShowTheFormAgain() throws Exception {
    // Values without a fired action return the start form with amount 4 bound, and no process is
    // created.
    ActionResponse shown = submit(source(expense()), cfg(null, "pv!amount", 4L));
    assertEquals(4, bound(ui((StartFormActionResponse) shown), "pv!amount"));
    assertTrue(engine.getProcessIds().isEmpty());
  }

  @Test
  public void aFirstTaskChainedToTheUserIsShownInstead() throws Exception {
    InMemoryProcessEngine.Model model = expense();
    // The chained Approve task takes a required ac!amount. The submission returns its task form
    // instead of a process response, with 5 carried into ac!amount and admin already the owner.
    model.task("Approve", FormConfig.sail("a!form()"), new ActivityClassParameter("amount", 2L, null, true)).chained();
    TaskFormActionResponse task = (TaskFormActionResponse) submit(source(model), cfg("flow!submit", "pv!amount", 5L));
    assertEquals(Form.FormType.TASK_FORM, task.getForm().getType());
    assertEquals("Approve", ((CanonicalForm) task.getForm()).getTitle());
    assertEquals(5, bound(ui(task), "ac!amount"));
    assertEquals("admin", engine.getTaskDetails(task.getTaskRequest().getPointId()).getOwners()[0]);
  }

  /**
   * Adds record 42 with total 30 and title Trip, and a record type whose related action 7 maps
   * record fields to process variables through the given context expression. The 7 passed to the
   * source below is the same id given to RelatedActionCfg.
   */
  RecordRelatedActionUiSource relatedAction(InMemoryProcessEngine.Model model, String context) throws Exception {
    platform.getBean(InMemoryRecords.class).addRecord("42",
        ImmutableMap.of("total", Type.INTEGER.valueOf(30), "title", Type.STRING.valueOf("Trip")));
    RecordTypeWithRelatedActionCfgs trips =
        new RecordTypeWithRelatedActionCfgs("rt-1", "Trips", "trips", new RelatedActionCfg(7, context));
    return new RecordRelatedActionUiSource(Locale.US, trips, new RecordId<>("42", new TypedValue(2L, 42L)), 7,
        LegacyDesignerForm.FormFormats.UNFORMATTED, engine.getProcessModelDetails(model.getId()), scp,
        platform.getBean(OpaqueUrlBuilder.class), platform.getBean(RelatedActionExecutionHelper.class),
        platform.getBean(InMemoryRecords.class), null);
  }

  @Test
  public void aRelatedActionStartsAProcessWithTheRecordsContext() throws Exception {
    // The context fills amount from rf!total and note from rf!title, so the form shows 30.
    // Submitting with no entered values starts the process with 30 and Trip.
    RecordRelatedActionUiSource source = relatedAction(expense(), "{amount: rf!total, note: rf!title}");
    Record ui = ui(f.getStartFormActionRequest(source, null).call());
    assertEquals(30, bound(ui, "pv!amount"));
    ActionResponse started = submit(source, cfg("flow!submit"));
    assertEquals(ImmutableMap.of("amount", 30L, "note", "Trip"),
        values(((ProcessStartedActionResponse) started).getProcessId()));
  }

  @Test
  public void aRelatedActionContextThatDoesNotFitTheModelOrTheRecordIsRefused() throws Exception {
    // The first context targets status, which is not a start parameter, and the second names a
    // field the record lacks. Each must fail with an AppianRuntimeException caused by
    // InvalidRelatedActionContextException. The AssertionError thrown inside try is not caught
    // here, so a context that is accepted fails the test.
    for (String context : new String[] { "{status: rf!title}", "{amount: rf!missing}" }) {
      try {
        f.getStartFormActionRequest(relatedAction(expense(), context), null).call();
        throw new AssertionError(context);
      } catch (AppianRuntimeException e) {
        Throwable cause = e.getCause();
        assertTrue(context, cause instanceof InvalidRelatedActionContextException);
      }
    }
  }

  /**
   * Builds a legacy dynamic form with a title element and one element of the given type. That
   * element's id is d, its label Days, and it is bound to the required variable days.
   */
  InMemoryProcessEngine.Model leave(String daysElement) {
    return engine.addModel("Leave", FormConfig.dynamic(new FormElement("title", "t", "Leave request", null),
        new FormElement(daysElement, "d", "Days", "days")), pv("days", 2L, null, true));
  }

  @Test
  public void aLegacyStartFormIsShownAndSubmitted() throws Exception {
    InMemoryProcessEngine.Model model = leave("text");
    StartFormUiSource source = source(model);
    CanonicalForm form = (CanonicalForm) f.getStartFormActionRequest(source, null).call().getForm();
    // A legacy form carries a LegacyDesignerForm as its configuration value, takes its title from
    // the title element and links its submit to the model's URL.
    assertTrue(form.getFormConfiguration().getValue() instanceof LegacyDesignerForm);
    assertEquals(Form.FormType.START_FORM, form.getType());
    assertEquals("Leave request", form.getTitle());
    assertEquals("submit http://localhost:8080/suite/model/" + model.getId(),
        form.getLinks().get(0).getRel() + " " + form.getLinks().get(0).getHref());
    // Legacy values are sent by the binding name days, as text "3", and the process stores 3L.
    ActionResponse started = submit(source, cfg(null, "days", "3"));
    assertEquals(3L, values(((ProcessStartedActionResponse) started).getProcessId()).get("days"));
  }

  @Test
  public void aLegacyStartFormChecksItsRequiredFieldsAndTheMobileClient() throws Exception {
    // Empty input is refused with messages keyed by element id d, and no process starts.
    LegacyFormValidationActionResponse refused =
        (LegacyFormValidationActionResponse) submit(source(leave("text")), cfg(null));
    assertEquals(ImmutableMap.of("d", Arrays.asList("Days is required")), refused.getValidationMessages());
    assertTrue(engine.getProcessIds().isEmpty());
    try {
      // The model with a grid element fails with FORMS_NOT_MOBILE_ENABLED when asked for in MOBILE
      // format.
      f.getStartFormActionRequest(source(leave("grid")).formFormat(LegacyDesignerForm.FormFormats.MOBILE), null).call();
      throw new AssertionError();
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.FORMS_NOT_MOBILE_ENABLED, e.getErrorCode());
    }
  }
}
