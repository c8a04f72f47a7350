/*
 * Walks one user through the in-memory platform's forms and prints a line per step. It boots the
 * Spring context, adds user ana and makes her current, then defines an Expense model with a start
 * form and an Approve task assigned to her. The start form is shown and then submitted to start a
 * process, and the open task is shown, accepted and submitted. Finally the password is changed and
 * a dropdown config is validated twice. Each request is built by the factory bean `forms` from a
 * UI source plus optional client input, and `call()` runs it; later steps need the process and
 * task that earlier steps created.
 */
package com.torneno.example;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.platform.PlatformConfiguration;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.runtime.forms.LegacyDesignerForm.FormFormats;
import com.torneno.services.spring.CurrentUserProvider;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Assignment.Assignee;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.DropdownField;
import com.torneno.type.cdt.UiConfig;
import com.torneno.uidesigner.ActionRequestFactoryImpl;
import com.torneno.uidesigner.ActionResponse;
import com.torneno.uidesigner.ChangePasswordUiSource;
import com.torneno.uidesigner.PasswordVerifier;
import com.torneno.uidesigner.ProcessStartedActionResponse;
import com.torneno.uidesigner.StartFormActionResponse;
import com.torneno.uidesigner.StartFormUiSource;
import com.torneno.uidesigner.TaskFormActionResponse;
import com.torneno.uidesigner.TaskFormUiSource;
import com.torneno.uidesigner.conf.validation.DropdownFieldValidator;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The platform's part: starts the in-memory platform and runs the module's jobs through its entry, printing a line
 * for each result.
 */
public final class FormsExample {

  public static void main(String[] args) throws Exception {
    // The context closes when main leaves this block, even on an exception, so every bean lookup
    // and request below must stay inside it.
    try (AnnotationConfigApplicationContext platform = new AnnotationConfigApplicationContext(PlatformConfiguration.class)) {
      ActionRequestFactoryImpl forms = platform.getBean(ActionRequestFactoryImpl.class);
      InMemoryProcessEngine engine = platform.getBean(InMemoryProcessEngine.class);
      CurrentUserProvider user = platform.getBean(CurrentUserProvider.class);
      // Ana is added with the password that the change-password step later replaces, then made
      // current with a US locale for every request below.
      platform.getBean(InMemoryDirectory.class).addUser("ana", "Ana", "Lima", "Secret123");
      user.setUser("ana", Locale.US);

      // The start form binds the integer field to pv!amount and the text field to pv!note. The
      // last ProcessVariable flag is the required flag, as in FormsFixture.pv, so amount is
      // required and note is optional.
      InMemoryProcessEngine.Model expense = engine.addModel("Expense",
          FormConfig.sail("a!formLayout(contents: {a!integerField(saveInto: pv!amount), a!textField(saveInto: pv!note)})"),
          new ProcessVariable("amount", AppianTypeLong.INTEGER, null, true, true),
          new ProcessVariable("note", AppianTypeLong.STRING, null, true, false));
      // The Approve task collects the required string ac!decision and is assigned to ana, so the
      // current user can accept and submit it below.
      expense.task("Approve", FormConfig.sail("a!textField(saveInto: ac!decision)"),
          new ActivityClassParameter("decision", AppianTypeLong.STRING, null, true))
          .assignees(new Assignee(Assignee.USER, "ana", 1));

      // This one source serves both showing and submitting the start form, each time in the
      // UNFORMATTED format.
      StartFormUiSource startForm = new StartFormUiSource(engine.getProcessModelDetails(expense.getId()), user)
          .formFormat(FormFormats.UNFORMATTED);
      // With null client input the request only renders the form, so no process exists yet.
      StartFormActionResponse shown = forms.getStartFormActionRequest(startForm, null).call();
      System.out.println("start form shown: " + shown.getForm().getType() + ", " + shown.getFormParameters().length
          + " parameters");
      // The submission wraps a fresh show request that carries flow!submit with amount 120 and
      // note taxi; client types 120L as an integer and taxi as a string.
      ActionResponse started = forms.getStartFormSubmissionActionRequest(
          forms.getStartFormActionRequest(startForm, client("flow!submit", "pv!amount", 120L, "pv!note", "taxi")),
          new Features(false)).call();
      // The cast holds only when the submission started a process. A validation refusal, such as
      // amount left empty, returns another response type and this line would throw
      // ClassCastException.
      Long processId = ((ProcessStartedActionResponse) started).getProcessId();
      StringBuilder values = new StringBuilder();
      // Builds the suffix from the engine's stored parameters, e.g. " amount=120 note=taxi".
      for (ProcessVariableInstance pv : engine.getProcessParameters(processId)) {
        values.append(' ').append(pv.getName()).append('=').append(pv.getRunningValue());
      }
      System.out.println("process started: " + processId + " with" + values);

      // The open task is the Approve task that starting the process created.
      Long taskId = engine.getOpenTask(processId);
      // Each request gets a new source from taskSource, built from the task request the engine
      // returns at that moment.
      TaskFormActionResponse task = forms.getTaskFormActionRequest(taskSource(engine, user, taskId), null).call();
      System.out.println("task form shown: " + task.getForm().getType() + " of task " + taskId);
      // Firing flow!accept makes the current user the task's owner. The response is dropped, and
      // the owner is read back from the engine on the next line.
      forms.getTaskFormActionRequest(taskSource(engine, user, taskId), client("flow!accept")).call();
      System.out.println("task accepted by: " + engine.getTaskDetails(taskId).getOwners()[0]);
      // Acceptance must come first: TaskFormsTest shows a user who is not the owner failing with
      // TASK_SUBMISSION_NOT_OWNER. The submission wraps a show request carrying flow!submit and
      // the decision "approved".
      ActionResponse next = forms.getTaskFormSubmissionActionRequest(forms.getTaskFormActionRequest(
          taskSource(engine, user, taskId), client("flow!submit", "ac!decision", "approved")), false,
          new Features(false)).call();
      System.out.println("task submitted: next=" + next + ", process complete=" + engine.isCompleted(processId));

      ChangePasswordUiSource changePassword =
          new ChangePasswordUiSource(platform.getBean(PasswordVerifier.class), Locale.US, user);
      // The new password is sent as ui!newPassword with flow!submit. The authenticate call then
      // checks that the directory accepts it for ana.
      boolean changed = forms.getChangePasswordActionRequest(changePassword,
          client("flow!submit", "ui!newPassword", "Better456")).call().isSuccessfulSubmit();
      System.out.println("password changed: " + changed + ", new password logs in: "
          + platform.getBean(InMemoryDirectory.class).authenticate("ana", "Better456"));

      DropdownFieldValidator validator = platform.getBean(DropdownFieldValidator.class);
      // Value 2 lies within the three choices and passes; labelPosition and align are read from
      // the same record after validate returns.
      Record good = dropdown(2);
      validator.validate(good, null);
      System.out.println("good dropdown config: labelPosition=" + good.get("labelPosition") + ", align=" + good.get("align"));
      try {
        // A value of 5 with three choices is refused with an ExpressionRuntimeException, whose
        // error code and arguments are printed.
        validator.validate(dropdown(5), null);
      } catch (ExpressionRuntimeException e) {
        System.out.println("bad dropdown config: " + e.getErrorCode() + " " + Arrays.toString(e.getArgs()));
      }
    }
  }

  /** A dropdown field config with three choices and the value given. */
  private static Record dropdown(int value) {
    // blankOf gives an empty record of the dropdown type. Each field is then written at the index
    // found by its name.
    Record record = (Record) Type.getType(DropdownField.QNAME).blankOf();
    record.setValueAtIndex(null, Type.STRING.valueOf("Color"), record.getIndex("label"));
    record.setValueAtIndex(null, Type.LIST_OF_STRING.valueOf(new String[] { "red", "green", "blue" }),
        record.getIndex("choices"));
    record.setValueAtIndex(null, Type.INTEGER.valueOf(value), record.getIndex("value"));
    return record;
  }

  private static TaskFormUiSource taskSource(InMemoryProcessEngine engine, CurrentUserProvider user, Long taskId) {
    // The task request is fetched anew from the engine on each call, so the source reflects the
    // task's current state.
    return new TaskFormUiSource(engine.getTaskRequest(taskId), engine, user).formFormat(FormFormats.UNFORMATTED);
  }

  /** What the client sends: the fired action and the entered values, id after id. */
  private static UiConfig client(String action, Object... entered) {
    // LinkedHashMap keeps the ids in the order given. Arguments come in id/value pairs, so an odd
    // count makes entered[i + 1] throw ArrayIndexOutOfBoundsException. Long values are typed as
    // integers and everything else as strings, e.g. ("pv!amount", 120L) becomes {pv!amount:
    // integer 120}.
    Map<TypedValue, TypedValue> updates = new LinkedHashMap<>();
    for (int i = 0; i < entered.length; i += 2) {
      Object value = entered[i + 1];
      updates.put(new TypedValue(AppianTypeLong.STRING, entered[i]),
          new TypedValue(value instanceof Long ? AppianTypeLong.INTEGER : AppianTypeLong.STRING, value));
    }
    UiConfig config = new UiConfig();
    // All entered values travel as one dictionary-typed value, and the single action tells the
    // form what the client fired.
    config.setUpdates(new TypedValue(Type.DICTIONARY.getTypeId(), updates));
    config.getActions().add(action);
    return config;
  }
}
