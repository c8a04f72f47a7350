/*
 * Tests task forms on the in-memory engine. Cases cover showing, accepting, saving, rejecting,
 * reassigning, unaccepting and leaving a task, as well as chained tasks with going back. Others
 * cover required-value refusal, a legacy designer task form, and owner and privilege rules across
 * users. claim builds a Review task assigned to admin and bob, and chain builds two chained tasks
 * that the starting user gets in turn. start drives a new process to its first task. task and show
 * build and call task form requests, submit wraps a show request in a submission, and failure
 * returns the error code a job raises.
 */
package com.torneno.uidesigner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.core.data.Record;
import com.torneno.process.engine.FastProcessStartResponse;
import com.torneno.process.engine.InMemoryProcessEngine;
import com.torneno.process.engine.NoRequest;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.suite.cfg.Features;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Assignment.Assignee;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.LinkLike;
import com.torneno.type.cdt.UiConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TaskFormsTest extends FormsFixture {

  static final String FORM = "a!formLayout(contents: {a!textField(saveInto: ac!decision), a!textField(saveInto: ac!comment)})";
  /**
   * Passed to every submission and previous-task request in these tests.
   */
  static final Features PREVIEW = new Features(true);

  {
    // This initializer runs per test after the fixture's fields, since superclass initialization
    // comes first, so directory already exists.
    directory.addUser("bob", "Bob", "Baker", "pw");
    directory.addUser("carol", "Carol", "Cook", "pw");
  }

  static Assignee user(String name) {
    return new Assignee(Assignee.USER, name, 1);
  }

  static ActivityClassParameter[] acps() {
    // decision is required and comment optional, both of type id 6. The engine's task parameter
    // array follows this order, so index 1 is comment.
    return new ActivityClassParameter[] { new ActivityClassParameter("decision", 6L, null, true),
        new ActivityClassParameter("comment", 6L, null, false) };
  }

  /** A claim whose review goes to admin and bob. */
  InMemoryProcessEngine.Model claim() {
    // amount starts at 10. The Review task goes to admin and bob with the given permission flags.
    InMemoryProcessEngine.Model model = engine.addModel("Claim", FormConfig.sail("a!form()"),
        pv("amount", 2L, 10L, false), pv("decision", 6L, null, false));
    model.task("Review", FormConfig.sail(FORM), acps()).assignees(user("admin"), user("bob")).permissions(true, true, false);
    return model;
  }

  /** A claim whose two steps are chained to the user who starts it; the second may go back. */
  InMemoryProcessEngine.Model chain(boolean backToStart) {
    InMemoryProcessEngine.Model chain = engine.addModel("Chain", FormConfig.sail("a!form()"),
        pv("amount", 2L, 10L, false), pv("decision", 6L, null, false));
    // Enter gets a back button only when backToStart is set. Confirm, which needs a comment,
    // always has one.
    InMemoryProcessEngine.Node enter = chain.task("Enter", FormConfig.sail(FORM), acps()).chained();
    if (backToStart) {
      enter.backButton();
    }
    chain.task("Confirm", FormConfig.sail(FORM), new ActivityClassParameter("comment", 6L, null, true)).chained()
        .backButton();
    return chain;
  }

  /** Starts a process of the model: its first task. */
  Long start(InMemoryProcessEngine.Model model) throws Exception {
    // Starts a process with no variables and runs to the next attended step. A chained first task
    // comes back as a TaskRequest whose id is used; otherwise the NoRequest's process is asked for
    // its open task.
    ProcessActionRequest next = engine.processToNextAttended(
        new FastProcessStartResponse(model.getId(), null, new ProcessVariable[0], null, true));
    return next instanceof TaskRequest ? ((TaskRequest) next).getPointId()
        : engine.getOpenTask(((NoRequest) next).getProcessId());
  }

  TaskFormUiSource task(Long taskId) {
    // Whether the task is chained comes from the engine's metadata. Building this source already
    // fails for a submitted or closed task, which some tests below rely on.
    return new TaskFormUiSource(engine.getTaskRequest(taskId), engine, scp, engine.getTaskRequest(taskId)
        .getMetadata().isChained(), true).formFormat(LegacyDesignerForm.FormFormats.UNFORMATTED);
  }

  TaskFormActionResponse show(Long taskId, UiConfig cfg) {
    return f.getTaskFormActionRequest(task(taskId), cfg).call();
  }

  ActionResponse submit(TaskFormUiSource source, UiConfig cfg) {
    // The flag is false here; the legacy test passes true to save instead of submitting.
    return f.getTaskFormSubmissionActionRequest(f.getTaskFormActionRequest(source, cfg), false, PREVIEW).call();
  }

  List<Object> assignees(Long taskId) {
    List<Object> assignees = new ArrayList<>();
    for (Assignee assignee : engine.getTaskRequest(taskId).getAssignees()) {
      assignees.add(assignee.getValue());
    }
    return assignees;
  }

  /**
   * Returns the error code when the job throws AppianRuntimeException. A normal return fails with
   * AssertionError, and other exceptions propagate.
   */
  static ErrorCode failure(Runnable job) {
    try {
      job.run();
    } catch (AppianRuntimeException e) {
      return e.getErrorCode();
    }
    throw new AssertionError("no failure");
  }

  @Test
  public void showsATaskForm() throws Exception {
    Long taskId = start(claim());
    // The task is accepted first, so the form carries owner actions such as Save, Reject and
    // Reassign.
    engine.acceptTask(taskId);
    TaskFormActionResponse shown = show(taskId, null);
    Record ui = ui(shown);
    assertEquals(Form.FormType.TASK_FORM, shown.getForm().getType());
    assertEquals(taskId, ((CanonicalForm) shown.getForm()).getTaskId());
    assertEquals("Review", ((CanonicalForm) shown.getForm()).getTitle());
    // The task UI wraps the form expression in a!taskui_taskRejectionReassignment.
    assertTrue(((String) ui.get("ui")).startsWith("a!taskui_taskRejectionReassignment("));
    assertEquals(Arrays.asList("update Update", "self Review", "self Save", "task-reject Reject",
        "task-reassign Reassign", "upload null", "upload-web null"), links(ui));
  }

  @Test
  public void acceptingATaskMakesTheUserItsOwner() throws Exception {
    Long taskId = start(claim());
    as("carol");
    // Carol is not assigned, so accepting fails with TASK_INSUFFICIENT_PRIVILEGES.
    assertEquals(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES, failure(() -> show(taskId, cfg("flow!accept"))));
    as("admin");
    // Before acceptance an assignee sees acceptBar 1; by contrast, another user sees 4 once bob
    // holds the task.
    assertEquals(1, bound(ui(show(taskId, null)), "ui!acceptBar"));
    Record ui = ui(show(taskId, cfg("flow!accept")));
    assertArrayEquals(new String[] { "admin" }, engine.getTaskDetails(taskId).getOwners());
    assertEquals("admin", bound(ui, "tp!owner"));
    assertTrue(links(ui).containsAll(Arrays.asList("self Save", "task-reject Reject")));
  }

  @Test
  public void savingATaskStoresTheEnteredValues() throws Exception {
    Long taskId = start(claim());
    engine.acceptTask(taskId);
    // The Save link's saveInto token is sent back as the action, so saving uses whatever token the
    // UI gives rather than a fixed flow name.
    String save = saveInto(ui(show(taskId, null)), "Save");
    Record ui = ui(show(taskId, cfg(save, "ac!comment", "looks fine")));
    assertEquals("looks fine", engine.getTaskParameters(taskId)[1].getValue());
    assertEquals("looks fine", bound(ui, "ac!comment"));
    // The saved comment is stored and shown again, while checkActivityValidity still returns 1.
    assertEquals(1, engine.checkActivityValidity(taskId));
  }

  @Test
  public void rejectingAndReassigningATaskChangeItsOwners() throws Exception {
    Long taskId = start(claim());
    engine.acceptTask(taskId);
    // Rejecting returns an ActionBasedActionResponse caused by REJECT_TASK, clears the owner and
    // drops admin from the assignees, leaving bob.
    ActionResponse rejected = submit(task(taskId), cfg("flow!rejectTask"));
    assertEquals(TaskFormUiSource.REJECT_TASK, ((ActionBasedActionResponse) rejected).getCause());
    assertEquals(0, engine.getTaskDetails(taskId).getOwners().length);
    assertEquals(Arrays.asList("bob"), assignees(taskId));
    as("bob");
    engine.acceptTask(taskId);
    // Chosen assignees are sent as a TypedValue list of type 21 holding a type-16 value "carol".
    // Reassigning clears the owner and makes carol the only assignee.
    ActionResponse reassigned = submit(task(taskId), cfg("flow!reassignTask",
        "ui!chosenAssignees", new TypedValue(21L, new Object[] { new TypedValue(16L, "carol") })));
    assertEquals(TaskFormUiSource.REASSIGN_TASK, ((ActionBasedActionResponse) reassigned).getCause());
    assertEquals(0, engine.getTaskDetails(taskId).getOwners().length);
    assertEquals(Arrays.asList("carol"), assignees(taskId));
  }

  @Test
  public void submittingATaskGivesTheNextChainedTaskAndTheLastOneNothing() throws Exception {
    Long enterId = start(chain(false));
    // Submitting Enter returns the Confirm form. Its own UiSource submits Confirm, which returns
    // null and completes the process, and the decision "yes" ends up in the process variable.
    TaskFormActionResponse confirm = (TaskFormActionResponse) submit(task(enterId), cfg("flow!submit", "ac!decision", "yes"));
    assertEquals("Confirm", ((CanonicalForm) confirm.getForm()).getTitle());
    Long processId = confirm.getTaskRequest().getProcessId();
    assertEquals(null, submit(confirm.getUiSource(), cfg("flow!submit", "ac!comment", "done")));
    assertTrue(engine.isCompleted(processId));
    assertEquals("yes", values(processId).get("decision"));
  }

  @Test
  public void aTaskAlreadySubmittedCannotBeOpened() throws Exception {
    Long enterId = start(chain(false));
    submit(task(enterId), cfg("flow!submit", "ac!decision", "yes"));
    // Once Enter is submitted, even building its source fails with FORMS_ALREADY_SUBMITTED.
    assertEquals(ErrorCode.FORMS_ALREADY_SUBMITTED, failure(() -> task(enterId)));
  }

  @Test
  public void goingBackFromAChainedTaskReopensThePreviousOne() throws Exception {
    Long enterId = start(chain(false));
    TaskFormActionResponse confirm = (TaskFormActionResponse) submit(task(enterId), cfg("flow!submit", "ac!decision", "yes"));
    // flow!chainBack from Confirm reopens Enter with "yes" still bound and admin still the owner.
    // Confirm's source then fails with FORMS_INVALID_TASK_STATUS.
    FormActionResponse back = (FormActionResponse) submit(confirm.getUiSource(), cfg("flow!chainBack"));
    assertEquals(enterId, ((TaskFormActionResponse) back).getTaskRequest().getPointId());
    assertEquals("yes", bound(ui(back), "ac!decision"));
    assertArrayEquals(new String[] { "admin" }, engine.getTaskDetails(enterId).getOwners());
    Long confirmId = confirm.getTaskRequest().getPointId();
    assertEquals(ErrorCode.FORMS_INVALID_TASK_STATUS, failure(() -> task(confirmId)));
  }

  @Test
  public void goingBackFromTheFirstChainedTaskShowsTheStartFormOfTheProcess() throws Exception {
    Long enterId = start(chain(true));
    StartFormActionResponse startForm =
        (StartFormActionResponse) f.getPreviousTaskActionRequest(task(enterId), PREVIEW).call();
    assertEquals(10, bound(ui(startForm), "pv!amount"));
    TaskFormActionResponse again =
        (TaskFormActionResponse) submit(startForm.getUiSource(), cfg("flow!submit", "pv!amount", 20L));
    assertEquals("Enter", ((CanonicalForm) again.getForm()).getTitle());
    assertEquals(20L, values(again.getTaskRequest().getProcessId()).get("amount"));
  }

  @Test
  public void aRequiredValueLeftEmptyIsNotSubmitted() throws Exception {
    Long taskId = start(chain(false));
    // Without ac!decision the submit is refused with one message, and checkActivityValidity stays
    // 1.
    ActionResponse refused = submit(task(taskId), cfg("flow!submit", "ac!comment", "done"));
    assertEquals("A value is required for ac!decision.",
        ((SimpleSailFormValidationActionResponse) refused).getValidationMessage());
    assertEquals(1, engine.checkActivityValidity(taskId));
  }

  @Test
  public void aLegacyTaskFormIsShownAndSaved() throws Exception {
    InMemoryProcessEngine.Model model = engine.addModel("Note", FormConfig.sail("a!form()"));
    // The Write task is a legacy form whose text element c is bound to comment, plus a
    // defaultSubmit button labeled Submit.
    model.task("Write", FormConfig.dynamic(new FormElement("text", "c", "Comment", "comment"),
        new FormElement("button", "defaultSubmit", "Submit", null)),
        new ActivityClassParameter("comment", 6L, null, false)).chained();
    Long taskId = start(model);
    // The request is kept so the same input can be submitted later. Legacy values are keyed by the
    // binding name comment.
    TaskFormActionRequest request = f.getTaskFormActionRequest(task(taskId), cfg(null, "comment", "draft"));
    CanonicalForm form = (CanonicalForm) request.call().getForm();
    LegacyDesignerForm legacy = (LegacyDesignerForm) form.getFormConfiguration().getValue();
    // The rendered button reads Continue, not the Submit given in the element.
    assertEquals("Continue", legacy.getComponentsByTypeName("button").get(0).getButtonLabel());
    JSONObject links = legacy.asJSONObject().getJSONObject("metadata").getJSONObject("links");
    assertEquals("http://localhost:8080/suite/file", links.getJSONObject("upload").getString("href"));
    List<String> rels = new ArrayList<>();
    for (LinkLike link : form.getLinks()) {
      rels.add(link.getRel());
    }
    assertEquals(Arrays.asList("save", "submit"), rels);
    // Passing true with a legacy request saves: comment becomes "draft" and checkActivityValidity
    // stays 1.
    f.getTaskFormSubmissionActionRequest(request, true, PREVIEW).call();
    assertEquals("draft", engine.getTaskParameters(taskId)[0].getValue());
    assertEquals(1, engine.checkActivityValidity(taskId));
  }

  @Test
  public void aTaskAcceptedByAnotherUserShowsWhoHasItAndOnlyTheOwnerSubmitsIt() throws Exception {
    Long taskId = start(claim());
    as("bob");
    engine.acceptTask(taskId);
    as("admin");
    // Bob holds the task, so admin sees acceptBar 4 both before and after firing flow!accept, and
    // bob stays the owner. Admin's submit then fails with TASK_SUBMISSION_NOT_OWNER.
    assertEquals(4, bound(ui(show(taskId, null)), "ui!acceptBar"));
    Record ui = ui(show(taskId, cfg("flow!accept")));
    assertEquals(Arrays.asList(4, "bob"), Arrays.asList(bound(ui, "ui!acceptBar"), bound(ui, "tp!owner")));
    assertEquals(ErrorCode.TASK_SUBMISSION_NOT_OWNER,
        failure(() -> submit(task(taskId), cfg("flow!submit", "ac!decision", "no"))));
    assertArrayEquals(new String[] { "bob" }, engine.getTaskDetails(taskId).getOwners());
  }

  @Test
  public void aManagerWhoIsNotAssignedIsAssignedTheTaskOnAcceptingIt() throws Exception {
    // Carol is a manager but not an assignee. Accepting makes her owner and sole assignee, and
    // hasUnacceptancePrivileges is bound to 0.
    Long taskId = start(claim().managers("carol"));
    as("carol");
    Record ui = ui(show(taskId, cfg("flow!accept")));
    assertArrayEquals(new String[] { "carol" }, engine.getTaskDetails(taskId).getOwners());
    assertEquals(Arrays.asList("carol"), assignees(taskId));
    assertEquals(0, bound(ui, "ui!hasUnacceptancePrivileges"));
  }

  @Test
  public void aTaskReassignedToAGroupGoesToItsMembers() throws Exception {
    directory.addUser("dave", "Dave", "Dunn", "pw");
    // Group 7, Clerks, holds dave, and the task is reassigned to a type-18 value 7L. Dave can then
    // accept it, and listOfAssignees shows Clerks.
    directory.addGroup(7L, "Clerks", "dave");
    Long taskId = start(claim());
    engine.acceptTask(taskId);
    submit(task(taskId), cfg("flow!reassignTask",
        "ui!chosenAssignees", new TypedValue(21L, new Object[] { new TypedValue(18L, 7L) })));
    as("dave");
    Record ui = ui(show(taskId, cfg("flow!accept")));
    assertEquals("Clerks", bound(ui, "ui!listOfAssignees"));
    assertArrayEquals(new String[] { "dave" }, engine.getTaskDetails(taskId).getOwners());
  }

  @Test
  public void leavingATaskSkipsValidationAndRejectingNeedsTheOwner() throws Exception {
    Long taskId = start(claim());
    // Rejecting before anyone has accepted fails with TASK_INSUFFICIENT_PRIVILEGES.
    assertEquals(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES, failure(() -> submit(task(taskId), cfg("flow!rejectTask"))));
    engine.acceptTask(taskId);
    // flow!goBack succeeds even though the required decision is empty, so leaving skips
    // validation.
    ActionResponse left = submit(task(taskId), cfg("flow!goBack"));
    assertEquals(TaskFormUiSource.GO_BACK, ((ActionBasedActionResponse) left).getCause());
    as("bob");
    // Bob cannot unaccept a task admin owns. When admin unaccepts, the owner is cleared and the
    // assignees return to admin and bob.
    assertEquals(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES, failure(() -> submit(task(taskId), cfg("flow!unaccept"))));
    as("admin");
    ActionResponse unaccepted = submit(task(taskId), cfg("flow!unaccept"));
    assertEquals(TaskFormUiSource.UNACCEPT, ((ActionBasedActionResponse) unaccepted).getCause());
    assertEquals(0, engine.getTaskDetails(taskId).getOwners().length);
    assertEquals(Arrays.asList("admin", "bob"), assignees(taskId));
  }
}
