/*
 * Builds the form session for one process task and drives what the user sees and can do on it. The
 * constructor reads the task's form configuration and throws unless the task validity check
 * returns 1. getInitialBindings0 seeds the tp! and ui! variables that choose the accept bar, the
 * modal flags and the assignee lists. onAction0 carries out save, accept, unaccept, reject,
 * reassign and show-reassign against ProcessExecutionService, updating the same bindings.
 * getHypermediaControls builds links from the same status and permissions, and onUiResult0 strips
 * some of them while a reject or reassign modal flag is true.
 */
package com.torneno.uidesigner;

import com.torneno.common.AEDataComparator;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.DesignErrorLogger;
import com.torneno.common.monitoring.SailXrayLoggingData;
import com.torneno.core.API;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.SaveEncryption;
import com.torneno.core.expr.SaveRequestEvent;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.bind.TaskBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.exceptions.UncheckedScriptException;
import com.torneno.core.expr.fn.info.CurrentUser;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.process.runtime.activities.AcpHelper;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.sail.UiSource;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.Session;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.UiExpressionForm;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.process.security.NodePermissions;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.Constants;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.FormType;
import com.torneno.type.cdt.LinkLike;
import com.torneno.uidesigner.conf.LinkHelper;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * A UiSource bound to a single task id; its ui! bindings are the inputs of the wrapper expression
 * built in getDesignerUiExpression.
 */
public final class TaskFormUiSource extends UiSource {

  /**
   * Resource bundle key for the label shown in place of an assigned group that the group service
   * did not return.
   */
  private static final String KEY_TITLE_GROUP_NOT_AVAILABLE = "title.group.notavaliable";

  /**
   * onAction0 has branches for ACCEPT, UNACCEPT, REJECT_TASK and REASSIGN_TASK, but none for
   * CHAIN_BACK or GO_BACK. Only REASSIGN_TASK passes true as the last constructor flag.
   */
  public static final SaveRequestEvent.Action CHAIN_BACK = new SaveRequestEvent.Action("CHAIN_BACK", new Id(Domain.FLOW, "chainBack"), true, false);
  public static final SaveRequestEvent.Action ACCEPT = new SaveRequestEvent.Action("ACCEPT", new Id(Domain.FLOW, "accept"), false, false);
  public static final SaveRequestEvent.Action GO_BACK = new SaveRequestEvent.Action("GO_BACK", new Id(Domain.FLOW, "goBack"), true, false);
  public static final SaveRequestEvent.Action UNACCEPT = new SaveRequestEvent.Action("UNACCEPT", new Id(Domain.FLOW, "unaccept"), true, false);
  public static final SaveRequestEvent.Action REJECT_TASK = new SaveRequestEvent.Action("REJECT_TASK", new Id(Domain.FLOW, "rejectTask"), true, false);
  public static final SaveRequestEvent.Action REASSIGN_TASK = new SaveRequestEvent.Action("REASSIGN_TASK", new Id(Domain.FLOW, "reassignTask"), true, true);

  /**
   * Domain of the ui! variables that the wrapper expression reads and that the action handlers
   * overwrite.
   */
  protected static final Domain UI_DOMAIN = Domain.getDomain("ui");
  private static final Id ACCEPT_BAR = new Id(UI_DOMAIN, "acceptBar");
  private static final Id UNACCEPTANCE_PRIVILEGE = new Id(UI_DOMAIN, "hasUnacceptancePrivileges");
  private static final Id LIST_OF_ASSIGNEES = new Id(UI_DOMAIN, "listOfAssignees");

  /**
   * Codes bound to ui!acceptBar and passed to the wrapper expression. getInitialBindings0 picks
   * one of them, and ACCEPT may later switch it to SHOW_ALREADY_ACCEPTED_BAR.
   */
  private static final Value<Integer> SHOW_NO_BAR_FORM_ENABLED = Type.INTEGER.valueOf(0);
  private static final Value<Integer> SHOW_ACCEPTANCE_BAR = Type.INTEGER.valueOf(1);
  private static final Value<Integer> SHOW_UNACCEPTANCE_BAR = Type.INTEGER.valueOf(2);
  private static final Value<Integer> SHOW_NO_BAR_FORM_DISABLED = Type.INTEGER.valueOf(3);
  private static final Value<Integer> SHOW_ALREADY_ACCEPTED_BAR = Type.INTEGER.valueOf(4);

  private static final Id SHOW_REJECT_MODAL = new Id(UI_DOMAIN, "showRejectModal");
  private static final Id SHOW_REASSIGN_MODAL_ID = new Id(UI_DOMAIN, "showReassignModal");
  /**
   * Saves into ui!showReassignModal. Its handler in onAction0 only rebuilds the assignee lists; it
   * does not reassign anything.
   */
  public static final SaveRequestEvent.Action SHOW_REASSIGN_MODAL = new SaveRequestEvent.Action("SHOW_REASSIGN_MODAL", SHOW_REASSIGN_MODAL_ID, false, false);

  private static final Id CAN_REASSIGN_TO_ALL = new Id(UI_DOMAIN, "canReassignToAll");
  private static final Id ASSIGNEES_LABEL_LIST = new Id(UI_DOMAIN, "assigneesLabelList");
  private static final Id ASSIGNEES_VALUES_LIST = new Id(UI_DOMAIN, "assigneesValuesList");
  private static final Id CHOSEN_ASSIGNEES = new Id(UI_DOMAIN, "chosenAssignees");

  /**
   * Path handed to newUi.update in onUiResult0, so the filtered links replace the record's links
   * field.
   */
  private static final Value[] UI_CONFIG_LINKS = new Value[] { Type.STRING.valueOf("links") };
  /**
   * flow!links holds the current links list, which onUiResult0 filters when a modal is showing.
   */
  private static final Id FLOW_LINKS = new Id(Domain.FLOW, "links");

  /**
   * Service context of the current user; it supplies the identity, name and locale, and it is used
   * to look up the user, group and design services.
   */
  private final ServiceContext sc;
  private final TypeService ts;
  private final ProcessExecutionService pes;
  private final boolean duiForm;
  private final TaskRequest taskRequest;
  /**
   * Activity id from the task metadata; used in every process-service call, in the link URLs and
   * in the encryption salt.
   */
  private final Long taskId;
  /**
   * Task's SAIL expression text, or null when the form type is not SAIL_FORM.
   */
  private final String uiExpression;

  /**
   * Must be set through formFormat() before any links are built, because getNumColumns() is called
   * on it and a null value would throw.
   */
  private LegacyDesignerForm.FormFormats formFormat;
  /**
   * Set through setReq and read back through getReq; nothing else here uses it.
   */
  private HttpServletRequest req;

  /**
   * When true, the task counts as accepted for Save, and the Reject, Reassign and accept-bar logic
   * are suppressed.
   */
  private final boolean isActivityChained;
  /**
   * Turns on the ui! modal and assignee bindings and the wrapper expression around the designer
   * expression.
   */
  private final boolean supportsTaskPreview;

  private static final Logger LOG = Logger.getLogger(TaskFormUiSource.class.getName());

  /**
   * Uses false for both flags, so the task is neither chained nor given preview bindings.
   */
  public TaskFormUiSource(final TaskRequest taskRequest, final ProcessExecutionService pes, final ServiceContextProvider serviceContextProvider) {
    this(taskRequest, pes, serviceContextProvider, false, false);
  }

  public TaskFormUiSource(final TaskRequest taskRequest, final ProcessExecutionService pes, final ServiceContextProvider serviceContextProvider,
      final boolean isActivityChained, final boolean supportsTaskPreview) {
    // Registers the actions this source accepts, the AC and PV domains, and SAVE as a separate
    // action array for the superclass.
    super(new SaveRequestEvent.Action[] { SUBMIT, SAVE, CHAIN_BACK, UNACCEPT, GO_BACK, ACCEPT, REJECT_TASK, REASSIGN_TASK, SHOW_REASSIGN_MODAL },
        null,
        new Domain[] { Domain.AC, Domain.PV },
        new SaveRequestEvent.Action[] { SAVE });
    // taskRequest is checked first, because every later field is derived from its metadata.
    this.taskRequest = Preconditions.checkNotNull(taskRequest, "TaskRequest");
    ts = ServiceLocator.getTypeService(serviceContextProvider.get());
    final ActivityExecutionMetadata metadata = taskRequest.getMetadata();
    taskId = metadata.getId();
    final FormConfig formConfig = metadata.getForm();
    // Only SAIL forms keep a UI expression; all other form types leave uiExpression null and count
    // as legacy forms.
    duiForm = FormConfig.SAIL_FORM == formConfig.getType();
    final UiExpressionForm uiExpressionForm = duiForm ? formConfig.getUiExpressionForm() : null;
    uiExpression = uiExpressionForm == null ? null : uiExpressionForm.getExpression();
    sc = Preconditions.checkNotNull(serviceContextProvider).get();
    this.pes = pes;
    this.isActivityChained = isActivityChained;
    this.supportsTaskPreview = supportsTaskPreview;
    // Runs last, after every field is set, so that construction fails with an error code if the
    // task is no longer usable.
    checkStatus(pes);
  }

  public TaskFormUiSource setReq(final HttpServletRequest req) {
    this.req = req;
    return this;
  }

  final HttpServletRequest getReq() {
    return req;
  }

  /**
   * Checks if a task is still valid before continuing
   *
   * @param pes the process execution service
   */
  private void checkStatus(final ProcessExecutionService pes) {
    // Only status 1 passes. -8 maps to FORMS_INVALID_TASK_STATUS, -4 and -2 map to
    // FORMS_ALREADY_SUBMITTED, and any other value keeps TASK_NO_LONGER_EXISTS.
    final int activityStatus = pes.checkActivityValidity(taskId);
    if (1 != activityStatus) {
      ErrorCode e = ErrorCode.TASK_NO_LONGER_EXISTS;
      switch (activityStatus) {
        case -8:
          e = ErrorCode.FORMS_INVALID_TASK_STATUS;
          break;
        case -4:
        case -2:
          e = ErrorCode.FORMS_ALREADY_SUBMITTED;
          break;
      }
      throw new AppianRuntimeException(e);
    }
  }

  public boolean isDuiForm() {
    return duiForm;
  }

  protected boolean isTempoOrLegacyForm() {
    return !isDuiForm();
  }

  /**
   * Returns null for SAIL forms, for a missing form config, or for any config type other than
   * DYNAMIC_FORM.
   */
  DynamicForm getLegacyDynamicForm() {
    if (!isTempoOrLegacyForm()) {
      return null;
    }
    final FormConfig formConfig = taskRequest.getMetadata().getForm();
    if (formConfig == null) {
      return null;
    }
    final int formType = formConfig.getType();
    if (formType != FormConfig.DYNAMIC_FORM) {
      return null;
    }
    return formConfig.getDynamicForm();
  }

  TaskRequest getTaskRequest() {
    return taskRequest;
  }

  public Long getProcessId() {
    return taskRequest.getProcessId();
  }

  /**
   * Builds task bindings; with preview support it also binds the ui! modal flags, the reassign
   * permission, the assignee lists, the unaccept privilege and the accept bar code.
   */
  protected AppianBindings getInitialBindings0() {
    final TaskBindings bindings = new TaskBindings(sc, taskId);
    bindings.put(CurrentUser.ID_CURRENT_USER, Type.USERNAME.valueOf(sc.getIdentity().getIdentity()));
    // The accepted time is converted through API.javaToCore to the core timestamp value before it
    // is bound as tp!acceptedTime.
    bindings.put(new Id(Domain.TP, "acceptedTime"), Type.TIMESTAMP.valueOf((Double) API.javaToCore(AppianTypeLong.TIMESTAMP, taskRequest.getDetails().getAcceptedTime())));
    // Without preview support only the current user and the accepted time are bound.
    // getDesignerUiExpression then returns the bare expression, which does not read the ui!
    // variables.
    if (!supportsTaskPreview) {
      return bindings;
    }
    // Set the default value of showRejectModal to false
    bindings.put(SHOW_REJECT_MODAL, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));
    bindings.put(SHOW_REASSIGN_MODAL_ID, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));

    // Set canReassignToAll from the assign-to-anyone permission
    if (taskRequest.getDetails().getPermissions().isAssignToAnyone()) {
      bindings.put(CAN_REASSIGN_TO_ALL, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE));
    } else {
      bindings.put(CAN_REASSIGN_TO_ALL, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));
    }

    //Set the variables used in assignees List Label List and Values List
    assigneesListBindings(bindings);

    final TaskDetails td = taskRequest.getDetails();
    final NodePermissions taskPermissions = td.getPermissions();
    // sets whether or not the originator has privilege to unaccept the task
    if (taskPermissions.isAssignToAnyone() || taskPermissions.isAssignWithinPool()) {
      bindings.put(UNACCEPTANCE_PRIVILEGE, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE));
    } else {
      bindings.put(UNACCEPTANCE_PRIVILEGE, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));
    }
    // if the task has been accepted by someone other than the current user, show the already-accepted bar
    if (td.getStatus().equals(TaskSummary.TASK_STATUS_ACCEPTED) && !sc.getName().equals(td.getOwners()[0])) {
      bindings.put(ACCEPT_BAR, SHOW_ALREADY_ACCEPTED_BAR);
      return bindings;
    }
    // determines which bar will be shown based on task status and permission
    Value acceptBar = null;
    // Applies only to tasks that are not chained and not assigned to one user. An ASSIGNED task
    // with complete permission gets bar 1. An ACCEPTED task (by this user, given the earlier
    // return) gets bar 2 when the user may reassign within the pool or to anyone.
    if (!isActivityChained && !td.isOneUserAssigned()) {
      if (td.getStatus().equals(TaskSummary.TASK_STATUS_ASSIGNED) && taskPermissions.isComplete()) {
        acceptBar = SHOW_ACCEPTANCE_BAR; //unclaimed tasks
      } else if (td.getStatus().equals(TaskSummary.TASK_STATUS_ACCEPTED) &&
          (taskPermissions.isAssignToAnyone() || taskPermissions.isAssignWithinPool())) {
        // if you have unclaim privileges and the task has been claimed
        acceptBar = SHOW_UNACCEPTANCE_BAR;
      }
    }
    // highlights the accept bar for tasks that have only one user assigned that is not the current user
    if (td.isOneUserAssigned() && taskPermissions.isView() && taskPermissions.isComplete()
        && !taskRequest.getAssignees()[0].getValue().equals(sc.getName())) {
      // Reached only when one user is assigned, so the block above was skipped and acceptBar was
      // still null. A sole assignee other than the viewer gets bar 1, and the unaccept button is
      // turned off.
      acceptBar = SHOW_ACCEPTANCE_BAR;
      // hides the unaccept button for this user
      bindings.put(UNACCEPTANCE_PRIVILEGE, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));
    }
    if ((taskPermissions.isView() && !taskPermissions.isComplete()) && (acceptBar == null)) {
      // A user who can view but not complete, with no bar chosen yet, gets code 3, which stands
      // for no bar with the form disabled.
      acceptBar = SHOW_NO_BAR_FORM_DISABLED;
    }
    if (acceptBar == null || acceptBar.getValue() == null) {
      // Fallback when no case matched. For example, a task accepted by the current user without
      // pool or anyone reassignment rights ends with code 0.
      acceptBar = SHOW_NO_BAR_FORM_ENABLED;
    }
    if (acceptBar != null) {
      bindings.put(ACCEPT_BAR, acceptBar);
    }

    return bindings;
  }

  /**
   * Builds the parallel label and value lists for the reassign picker and the comma-joined
   * assignee text. It is run both at init and when the reassign modal is opened.
   */
  private void assigneesListBindings(final AppianBindings bindings) {
    // Create the variables for the label listing and the values listing of all assignees
    final List<String> assigneeDisplayNames = new ArrayList<>();
    final List<Variant> assigneeValues = new ArrayList<>();

    // Create the listing of assignees based on original assignees
    final ArrayList<String> originalAssigneesListing = new ArrayList<>();

    // Get the list of original assignees Data Pairs
    final DataPair<List<String>, List<Long>> originalAssignees = getOriginalAssigneeLists();

    // Usernames and group ids in the order the assignees appear, split by assignee type.
    final List<String> originalUsernames = originalAssignees.getFirstValue();
    final List<Long> originalGroupIds = originalAssignees.getSecondValue();

    // Create Mappings from id -> content and placed in Maps for retrieving individual user and group data
    final Map<String, User> resolvedUsers = getResolvedUsers(originalUsernames);
    Map<Long, Group> resolvedGroups = null;
    TreeMap<String, User> displayUserNameMapping = null;
    // Groups that failed to resolve are missing from resolvedGroups, and only members of resolved
    // groups go into the name mapping.
    final DataPair<Map<Long,Group>,TreeMap<String,User>> results = getResolvedGroupsAndDisplayUsernameByLastNameMapping(originalGroupIds, originalUsernames);
    resolvedGroups = results.getFirstValue();
    displayUserNameMapping = results.getSecondValue();

    // Get the label and values from the resolved users and group
    for (Assignment.Assignee assignee : taskRequest.getAssignees()) {
      if (assignee.getType().longValue() == Assignment.Assignee.USER) {
        // A username that was not found yields a null user, so its label falls back to the bare
        // username.
        final User user = resolvedUsers.get((String) assignee.getValue());
        final String userDisplayName = getUserDisplayNameWithUsername(user, (String) assignee.getValue());
        // The joined assignee text uses the name without the username suffix, while the picker
        // label keeps the suffix.
        final String originalAssigneeDisplayName = getUserDisplayName(user, (String) assignee.getValue());
        assigneeDisplayNames.add(userDisplayName);
        assigneeValues.add(new Variant(Type.USERNAME.valueOf((String) assignee.getValue())));
        originalAssigneesListing.add(originalAssigneeDisplayName);
      } else if (assignee.getType().longValue() == Assignment.Assignee.GROUP) {
        // An unresolved group id still adds a value, but under the localized unavailable label.
        // Its id is narrowed to int to match the GROUP type.
        final Group group = resolvedGroups.get((Long) assignee.getValue());
        final String groupName = (group != null) ? group.getGroupName() : getUnavailableGroupDisplayName();
        assigneeDisplayNames.add(groupName);
        assigneeValues.add(new Variant(Type.GROUP.valueOf(((Long) assignee.getValue()).intValue())));
        originalAssigneesListing.add(groupName);
      }
    }

    // Retrieve the label and value from the users who are in the group of existing assignees and are not assignees
    for (String displayName : displayUserNameMapping.keySet()) {
      // Iterates in TreeMap key order, so group members follow the original assignees, sorted by
      // the last-name-first display string. Members who are already original user assignees were
      // left out when the map was built.
      final User user = displayUserNameMapping.get(displayName);
      final String realDisplayName = getUserDisplayNameWithUsername(user, user.getUsername());
      assigneeDisplayNames.add(realDisplayName);
      assigneeValues.add(new Variant(Type.USERNAME.valueOf(user.getUsername())));
    }

    //Set assigneesLabelList and assigneesValuesList as the original assignees followed by the group members sorted by last name
    bindings.put(ASSIGNEES_LABEL_LIST, Type.LIST_OF_STRING.valueOf(assigneeDisplayNames.toArray(new String[assigneeDisplayNames.size()])));
    // The two lists stay aligned: index i of the label list describes index i of the value list.
    bindings.put(ASSIGNEES_VALUES_LIST, Type.LIST_OF_USER_OR_GROUP.valueOf(assigneeValues.toArray(new Variant[assigneeValues.size()])));
    // Empties any earlier selection each time the lists are rebuilt, including when the reassign
    // modal is opened.
    bindings.put(CHOSEN_ASSIGNEES, Type.LIST_OF_USER_OR_GROUP.valueOf(new Variant[0]));

    //Set listOfAssignees as a String listing of assignees joined by a comma
    final Joiner joiner = Joiner.on(", ").skipNulls();
    // Nulls are skipped. For user jdoe (Jane Doe) plus a group named Sales, the text is "Jane Doe,
    // Sales".
    bindings.put(LIST_OF_ASSIGNEES, Type.STRING.valueOf(joiner.join(originalAssigneesListing)));

  }

  /**
   * Get all users in the resolved group id list who are not original assignees, keyed and sorted by last name
   * @return sorted mapping of users
   */
  @VisibleForTesting
  protected TreeMap<String, User> getDisplayUsernameMappingForResolvedGroups(List<Long> resolvedGroupIds, List<String> originalUsernames) {
    // Keys are compared with DefaultAEDataComparator, which sets the order in which members appear
    // in the picker.
    TreeMap<String, User> displayUserNameMapping = new TreeMap<String, User>(new AEDataComparator.DefaultAEDataComparator());
    User[] groupMembers = null;
    try {
      final GroupService gs = ServiceLocator.getGroupService(sc);
      // Fetches members of all resolved groups in one call. A privilege or invalid-group error
      // gives an empty mapping instead of failing the form.
      groupMembers = gs.getMemberUsers(resolvedGroupIds.toArray(new Long[resolvedGroupIds.size()]));
    } catch (PrivilegeException | InvalidGroupException e) {
      // Return an empty mapping instead of failing the page load
      return new TreeMap<String, User>(new AEDataComparator.DefaultAEDataComparator());
    }
    // A user who belongs to two assigned groups produces the same key twice, so the later put
    // replaces the earlier one and the user is listed once.
    for (User user : groupMembers) {
      final String username = user.getUsername();
      if (!originalUsernames.contains(username)) {
        String displayUsernameByLastName = getDisplayUsernameByLastName(user);
        displayUserNameMapping.put(displayUsernameByLastName, user);
      }
    }
    return displayUserNameMapping;
  }

  /**
   * Returns the display username as last name, first name, middle name (username)
   */
  private String getDisplayUsernameByLastName(User user){
    // Every name part must be non-null, because length() is called on each one. For last Doe,
    // first Jane, empty middle and username jdoe, the result is "Doe Jane  (jdoe )".
    final String lastName = user.getLastName();
    final String firstName = user.getFirstName();
    final String middleName = user.getMiddleName();
    final String username =  user.getUsername();
    // Use a StringBuilder with an initial length of the sum of the string lengths plus the literal (inc. spaces) to prevent unnecessary mem copies
    StringBuilder sb = new StringBuilder(lastName.length() + firstName.length() + middleName.length() + username.length() + "   ()".length());
    sb.append(lastName);
    sb.append(" ");
    sb.append(firstName);
    sb.append(" ");
    sb.append(middleName);
    sb.append(" (");
    sb.append(username);
    sb.append(" )");
    return sb.toString();
  }

  /**
   * Assignees of any type other than USER or GROUP are dropped from both lists.
   */
  private DataPair<List<String>, List<Long>> getOriginalAssigneeLists() {
    final List<String> originalUsernames = new ArrayList<String>();
    final List<Long> originalGroupIds = new ArrayList<Long>();
    for (Assignment.Assignee assignee : taskRequest.getAssignees()) {
      if (assignee.getType().longValue() == Assignment.Assignee.USER) {
        originalUsernames.add((String) assignee.getValue());
      } else if (assignee.getType().longValue() == Assignment.Assignee.GROUP) {
        originalGroupIds.add((Long) assignee.getValue());
      }
    }
    return new DataPair<List<String>, List<Long>>(originalUsernames, originalGroupIds);
  }

  private Map<String, User> getResolvedUsers(List<String> originalUsernames) {
    // The result codes are read by index against originalUsernames, so the request array and the
    // code array share positions.
    final ResultList userResults = ServiceLocator.getUserService(sc).getUsersList(originalUsernames.toArray(new String[originalUsernames.size()]));
    final Integer[] resultCodes = userResults.getResultCodes();
    final User[] users = (User[]) userResults.getResults();
    final Map<String, User> resolvedUsers = new HashMap<String, User>(users.length);
    for (User user : users) {
      // Create a mapping from username to user
      resolvedUsers.put(user.getUsername(), user);
    }
    // Any username whose code is not FOUND is removed by its requested name, even if an entry was
    // put under it above.
    for (int i = 0; i < resultCodes.length; i++) {
      // If the username was not properly resolved, then remove it
      if (resultCodes[i].intValue() != ResultList.FOUND) {
        resolvedUsers.remove(originalUsernames.get(i));
      }
    }
    return resolvedUsers;
  }

  /**
   * Helper to get the display name along with the username if their display name does not match their username
   */
  private String getUserDisplayNameWithUsername(User user, String username) {
    // The username is appended only when the user was found and the trimmed display name differs
    // from it. For example, Jane Doe with username jdoe gives "Jane Doe (jdoe)".
    String displayName = getUserDisplayName(user, username);
    if (user == null || displayName.trim().equals(username)) {
      return displayName;
    }
    return displayName + " (" + username + ")";
  }

  /**
   * Helper method for getUserDisplayNameWithUsername to get just the display name for a user
   */
  private String getUserDisplayName(User user, String username) {
    // Gives "First Last" for a found user and the raw username when the user is null.
    return (user != null) ? user.getFirstName() + " " + user.getLastName() : username;
  }

  private DataPair<Map<Long, Group>, TreeMap<String, User>> getResolvedGroupsAndDisplayUsernameByLastNameMapping(List<Long> originalGroupIds, List<String> originalUsernames) {
    final GroupService gs = ServiceLocator.getGroupService(sc);
    final List<Long> resolvedGroupIds = new ArrayList<Long>();
    // Resolve the original group ids
    final Group[] groups = (Group[]) gs.getGroupsList(originalGroupIds.toArray(new Long[originalGroupIds.size()])).getResults();
    for (Group group : groups) {
      resolvedGroupIds.add(group.getId());
    }
    // Member lookup uses only resolved ids, so a group that cannot be found adds no members.
    TreeMap<String, User> displayUsernameByLastNameMapping = getDisplayUsernameMappingForResolvedGroups(resolvedGroupIds, originalUsernames);
    final Map<Long, Group> resolvedGroups = new HashMap<Long, Group>(groups.length);
    for (Group group : groups) {
      // Create a mapping from id to group
      resolvedGroups.put(group.getId(), group);
    }
    return new DataPair<Map<Long, Group>, TreeMap<String, User>>(resolvedGroups, displayUsernameByLastNameMapping);
  }

  private String getUnavailableGroupDisplayName() {
    return getText(KEY_TITLE_GROUP_NOT_AVAILABLE, sc.getLocale());
  }

  /**
   * Handles each action against the process service. Service failures are mapped to
   * AppianRuntimeException with a task error code, or they wrap the original exception.
   */
  protected void onAction0(final SaveRequestEvent.Action action, final SaveRequestEvent saveRequestEvent) {
    if (SAVE.equals(action)) {
      final ActivityClassParameter[] acps = taskRequest.getMetadata().getParameters();
      final AppianScriptContext context = saveRequestEvent.getGlobalContext();
      final Set<Map.Entry<Id, Value>> bindings = context.getBindings().entrySet();
      for (final Map.Entry<Id, Value> entry : bindings) {
        final Id id = entry.getKey();
        // Only ac! bindings are written back to activity parameters; pv! and ui! values are
        // ignored on save.
        if (Domain.AC != id.getDomain()) {
          continue;
        }

        final FormParameter acp = LegacyDesignerForm.getParameterByName(acps, id.getKey(), ts);
        Value value = entry.getValue();
        // Casts the bound value to the parameter's declared instance type before converting it to
        // a TypedValue. A null binding stays null.
        value = value == null ? null : Type.getType(acp.getInstanceType()).cast(value, context);
        final TypedValue tvValue = API.fromCore().apply(value);
        acp.setValue(tvValue == null ? null : tvValue.getValue());
      }
      final AcpHelper acpHelper = new AcpHelper(acps);
      // Applied to the parameter array after all values are set and before it is sent to
      // saveActivityParameters.
      acpHelper.clearPasswordOnTransport();
      try {
        pes.saveActivityParameters(taskRequest.getPointId(), acps);
      } catch (final AppianException e) {
        throw new AppianRuntimeException(e);
      }
      // Reached only when the save did not throw.
      SailXrayLoggingData.notifySave();
    } else if (UNACCEPT.equals(action)) {
      try {
        // Unaccepting reassigns the task to the assignee list it was loaded with.
        pes.reassignTask(taskId, taskRequest.getAssignees());
      } catch (InvalidActivityException e) {
        LOG.error("Task [" + taskId + "] does not exist.");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (PrivilegeException e) {
        LOG.error("User does not have sufficient privileges to reassign Task [" + taskId + "].");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES));
      } catch (InvalidStateException e) {
        LOG.error("Task [" + taskId + "] has not been assigned or accepted.");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (Exception e) {
        LOG.error("Unexpected status code when attempting to reassign Task [" + taskId + "].");
        // Any other failure is wrapped unchanged after logging.
        throw new AppianRuntimeException(e);
      }
    } else if (ACCEPT.equals(action)) {
      try {
        // The returned code selects the branch below. Any code other than the three handled here
        // is logged and reported as TASK_NO_LONGER_EXISTS.
        Integer acceptTaskResult = pes.acceptTask(taskId);
        final AppianBindings appianBindings = saveRequestEvent.getGlobalContext().getBindings();

        if (acceptTaskResult.equals(ProcessExecutionService.TASK_ACCEPTANCE_NOT_ASSIGNEE_CAN_COMPLETE)) {
          // When the user is not an assignee but may complete the task, the task is first
          // reassigned to this user alone and accepted a second time. Unaccept is then hidden,
          // because the user is the only assignee.
          final Assignment.Assignee assignee = new Assignment.Assignee(
              Assignment.Assignee.USER,
              sc.getName(),
              Assignment.PRIVILEGE_REASSIGN_TO_ANY);
          final Assignment.Assignee[] assigneeArray = { assignee };
          pes.reassignTask(taskId, assigneeArray);
          acceptTaskResult = pes.acceptTask(taskId);
          appianBindings.put(UNACCEPTANCE_PRIVILEGE, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE));
        }

        if (acceptTaskResult.equals(ProcessExecutionService.TASK_ACCEPTANCE_SUCCESS)) {
          // Task has been accepted by this user, update the bindings and return the new links using the current logged in user
          appianBindings.put(new Id(Domain.TP, "owner"), Type.USER.valueOf(sc.getName()));
          // The links are built for ACCEPTED status instead of the status in the loaded details,
          // so the Save and Reject links appear right away.
          final List<LinkLike> links = getHypermediaControls0(BASE_URI, TaskSummary.TASK_STATUS_ACCEPTED.intValue());
          updateHyperMediaControls(ts, appianBindings, links);
        } else if (acceptTaskResult.equals(ProcessExecutionService.TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER)) {
          // Task has been accepted by another user
          appianBindings.put(new Id(Domain.TP, "owner"), Type.USER.valueOf(getUserContextOverride()));
          // The owner and accepted time come from the task details loaded with this request; they
          // are not fetched again from the service.
          appianBindings.put(new Id(Domain.TP, "acceptedTime"), Type.TIMESTAMP.valueOf((Double) API.javaToCore(AppianTypeLong.TIMESTAMP, taskRequest.getDetails().getAcceptedTime())));
          appianBindings.put(ACCEPT_BAR, SHOW_ALREADY_ACCEPTED_BAR);
        } else {
          // Catch all error handling
          LOG.error("Attempt to accept Task [" + taskId + "] failed. | Status Code: " + acceptTaskResult);
          throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
        }
      } catch (InvalidActivityException e) {
        LOG.error("Task [" + taskId + "] does not exist.");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (PrivilegeException e) {
        LOG.error("User does not have sufficient privileges to accept Task [" + taskId + "].");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES));
      } catch (InvalidOperationException e) {
        LOG.error("Task [" + taskId + "] cannot be accepted because of a system-level error");
        throw new AppianRuntimeException(e);
      } catch (InvalidStateException e) {
        LOG.error("Task [" + taskId + "] cannot be accepted because it is in an invalid state");
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      }
    } else if (REJECT_TASK.equals(action)) {
      // Starts as success so that only the NOT_OWNER and INVALID_STATE results below raise errors.
      // Any other returned code passes silently.
      int resultCode = ProcessExecutionService.TASK_REJECTION_RESULT_SUCCESS;
      // Reject the task
      try {
        resultCode = pes.rejectTask(taskId);
      } catch (InvalidActivityException e) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (PrivilegeException e) {
          throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES));
      } catch (InvalidStateException e) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (InvalidOperationException e) {
        LOG.error("Task Rejection Error: System Level Error occured");
        throw new AppianRuntimeException(e);
      }

      // Check that the task was rejected
      if (resultCode == ProcessExecutionService.TASK_REJECTION_RESULT_NOT_OWNER) {
          throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES));
      } else if (resultCode == ProcessExecutionService.TASK_REJECTION_RESULT_INVALID_STATE) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      }
    } else if (REASSIGN_TASK.equals(action)) {
      final AppianBindings appianBindings = saveRequestEvent.getGlobalContext().getBindings();
      // Keeps the reassign modal flag true while the chosen assignees are read and submitted.
      appianBindings.put(SHOW_REASSIGN_MODAL_ID, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE));

      // Reads ui!chosenAssignees as a Variant array. An empty selection produces an empty assignee
      // array, which is still sent to reassignTask.
      final Variant[] chosenAssignees = (Variant[])appianBindings.get(CHOSEN_ASSIGNEES).getValue();

      final Assignment.Assignee[] newAssignees = new Assignment.Assignee[chosenAssignees.length];
      for (int i = 0; i < chosenAssignees.length; i++) {
        Variant chosenAssignee = chosenAssignees[i];
        // USER_OR_GROUP variants are unwrapped one level. USERNAME becomes a user assignee, and
        // anything else is treated as a group whose Integer value is widened to long, matching the
        // int values built in assigneesListBindings.
        if (chosenAssignee.getType().equals(Type.USER_OR_GROUP)) {
          chosenAssignee = (Variant) chosenAssignee.getValue();
        }
        Assignment.Assignee assignee;
        if (chosenAssignee.getType().equals(Type.USERNAME)) {
          assignee = new Assignment.Assignee(Assignment.Assignee.USER, chosenAssignee.getValue(), Assignment.PRIVILEGE_REASSIGN_TO_ANY);
        } else {
          assignee = new Assignment.Assignee(Assignment.Assignee.GROUP, ((Integer) chosenAssignee.getValue()).longValue(), Assignment.PRIVILEGE_REASSIGN_TO_ANY);
        }
        newAssignees[i] = assignee;
      }
      try {
        pes.reassignTask(taskId, newAssignees);
      } catch (InvalidActivityException e) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (PrivilegeException e) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_INSUFFICIENT_PRIVILEGES));
      } catch (InvalidStateException e) {
        throw new AppianRuntimeException(new AppianException(ErrorCode.TASK_NO_LONGER_EXISTS));
      } catch (InvalidUserException e) {
        LOG.error("Task Reassignment Error: Invalid user | Task ID: " + taskId);
        throw new AppianRuntimeException(e);
      } catch (InvalidOperationException e) {
        LOG.error("Task Reassignment Error: System Level Error occured | Task ID: " + taskId);
        throw new AppianRuntimeException(e);
      }
    } else if (SHOW_REASSIGN_MODAL.equals(action)) {
      final AppianBindings appianBindings = saveRequestEvent.getGlobalContext().getBindings();
      // Rebuilds the picker lists from the current assignees and clears chosenAssignees before the
      // modal is shown.
      assigneesListBindings(appianBindings);
    }
  }

  /**
   * Fluent setter; must be called before links are requested.
   */
  public TaskFormUiSource formFormat(final LegacyDesignerForm.FormFormats formFormat) {
    this.formFormat = formFormat;
    return this;
  }

  protected String getDesignerUiExpression() {
    // Throws IllegalArgumentException for non-SAIL forms, whose uiExpression is null.
    Preconditions.checkArgument(isDuiForm());
    // Quick tasks (lingering) and sources without preview support get the raw expression.
    // Otherwise the raw text is embedded unchanged as the designerUiExpression argument of the
    // wrapper, together with the ui! variables bound at init.
    if (supportsTaskPreview && !taskRequest.getMetadata().isLingering()) {
      return "a!taskui_taskRejectionReassignment(showRejectModal: ui!showRejectModal, acceptBar: ui!acceptBar, " +
          "hasUnacceptancePrivileges: ui!hasUnacceptancePrivileges, designerUiExpression: " + uiExpression + ", " +
          "assignees: ui!" + LIST_OF_ASSIGNEES.getKey() + ", canReassignToAll: ui!" + CAN_REASSIGN_TO_ALL.getKey() +
          ", assigneesLabelList: ui!" + ASSIGNEES_LABEL_LIST.getKey() + ", " + "assigneesValuesList: ui!" + ASSIGNEES_VALUES_LIST.getKey() + ", " +
          "chosenAssignees: ui!" + CHOSEN_ASSIGNEES.getKey() + ", showReassignModal: ui!" + SHOW_REASSIGN_MODAL_ID.getKey() + ")";
    }
    return uiExpression;
  }

  public String getEncryptionSalt() {
    // Salt passed to SaveEncryption for saveInto ids, so encrypted targets are tied to this task
    // id.
    return "/task/" + taskId;
  }

  protected List<LinkLike> getHypermediaControls(final String baseUri) {
    // Uses the status from the loaded task details; ACCEPT calls the private overload with
    // ACCEPTED instead.
    return getHypermediaControls0(baseUri, taskRequest.getDetails().getStatus());
  }

  /**
   * Generates the hypermedia controls for a given task status.
   *
   * @param baseUri  the uri of this application
   * @param taskStatus the task status to build the controls for
   * @return list of LinkLike hypermedia controls
   */
  private List<LinkLike> getHypermediaControls0(final String baseUri, final int taskStatus) {
    final List<LinkLike> links = new ArrayList<LinkLike>();

    final ActivityExecutionMetadata metadata = taskRequest.getMetadata();
    final boolean isQuickTask = metadata.isLingering();
    final String owner = getUserContextOverride();
    // A task with no owner is treated as owned by the current user.
    final boolean isUserOwner = owner != null ? owner.equals(sc.getName()) : true;
    final TaskDetails taskDetails = taskRequest.getDetails();
    final NodePermissions nodePermissions = taskDetails.getPermissions();
    final boolean isOneUserAssignedViewingTask = taskDetails.isOneUserAssigned() && taskRequest.getAssignees()[0].getValue().equals(sc.getName());
    // The && binds first: the task counts as accepted if it is ACCEPTED and owned by the viewer,
    // if it is chained, or if the viewer is its sole assignee.
    final boolean isAccepted = (taskStatus == TaskSummary.TASK_STATUS_ACCEPTED.intValue() && isUserOwner || isActivityChained || isOneUserAssignedViewingTask);
    // The t parameter of every form link marks the form as a quick-task form or a regular task
    // form.
    final String mimeParamFormType = isQuickTask ? FormType.QUICK_TASK_FORM.toString() : FormType.TASK_FORM.toString();
    final String formTitle = metadata.getActivityProperties().getTaskProperties().getDisplayName();

    // Main eval link
    final String evalUrl = baseUri + "/" + Constants.TempoUrls.TASK_FORM.expand(taskId);
    final String evalTitle = getText("Update", sc.getLocale());
    // The main link POSTs to the task form URL, with the column count and form type as media-type
    // parameters.
    final LinkLike evalLink = LinkHelper.builder(evalUrl)
            .rel(Constants.LinkRel.UPDATE)
            .title(evalTitle)
            .type(MIME_TYPE
                    .withParameter("c", String.valueOf(formFormat.getNumColumns()))
                    .withParameter("t", mimeParamFormType))
            .method("POST")
            .build();
    links.add(evalLink);

    // Self link, an alias of the eval link that carries the task id
    links.add(LinkHelper.alias(evalLink)
            .rel(Constants.LinkRel.SELF)
            .method("GET")
            .attr(LinkHelper.TaskIdExtension.QNAME, taskId.toString())
            .title(formTitle)
            .build());

    // Back link
    if (metadata.isBackButtonEnabled()) {
      // Added only when the metadata enables the back button, and sent with GET.
      final String backTaskUrl = baseUri + "/" + Constants.TempoUrls.TASK_STATUS_PREVIOUS.expand(taskId);
      final String backTitle = getText("GoBack", sc.getLocale());
      final LinkLike backLink = LinkHelper.builder(backTaskUrl)
          .rel(Constants.LinkRel.PREVIOUS)
          .title(backTitle)
          .type(MIME_TYPE
                  .withParameter("c", String.valueOf(formFormat.getNumColumns()))
                  .withParameter("t", mimeParamFormType))
          .method("GET")
          .build();
      links.add(backLink);
    }
    // Save link
    if (!isQuickTask && isAccepted) {
      // Save is offered only on accepted, non-quick tasks. It saves into SAVE's id, which
      // onAction0 handles by writing the ac! values.
      links.add(buildActionLink(baseUri, mimeParamFormType, "Save", Constants.LinkRel.SELF, SAVE.getId()));
    }
    // Reject link
    if (isAccepted && isDuiForm() && nodePermissions.isReject() && !isActivityChained && !taskDetails.isOneUserAssigned()) {
      // Reject carries the encrypted ui!showRejectModal id as its saveInto target instead of an
      // action id.
      links.add(buildActionLink(baseUri, mimeParamFormType, "Reject", Constants.LinkRel.TASK_REJECT, SHOW_REJECT_MODAL));
    }
    // Reassign Link
    if (isDuiForm() && !isActivityChained && (nodePermissions.isAssignWithinPool() || nodePermissions.isAssignToAnyone())) {
      // A sole assignee viewing the task sees Reassign only with assign-to-anyone permission;
      // pool-only reassignment is not enough in that case.
      if (!isOneUserAssignedViewingTask || nodePermissions.isAssignToAnyone()) {
        links.add(buildActionLink(baseUri, mimeParamFormType, "Reassign", Constants.LinkRel.TASK_REASSIGN, SHOW_REASSIGN_MODAL.getId()));
      }
    }
    // Upload link
    links.add(LinkHelper.builder(baseUri + "/" + Constants.TempoUrls.FILE_SERVLET.expand())
        .rel(Constants.LinkRel.UPLOAD)
        .method("POST")
        .build());
    // Both upload links are added whatever the task status or permissions.
    links.add(LinkHelper.builder(baseUri + "/" + Constants.TempoUrls.WEB_FILE_SERVLET.expand())
        .rel(Constants.LinkRel.UPLOAD_WEB)
        .method("POST")
        .build());
    return links;
  }

  /**
   * Helper method that builds the actual action link for the component.
   */
  private LinkLike buildActionLink(final String baseUri, final String mimeParamFormType, final String title, final Constants.LinkRel rel, final Id saveInto) {
    // Action links PUT to the same URL as the main link and differ only in rel, title and
    // encrypted saveInto.
    final String actionUrl = baseUri + "/" + Constants.TempoUrls.TASK_FORM.expand(taskId);
    final String actionTitle = getText(title, sc.getLocale());
    return LinkHelper.builder(actionUrl)
            .rel(rel)
            .title(actionTitle)
            .type(MIME_TYPE.withParameter("c", String.valueOf(formFormat.getNumColumns()))
                    .withParameter("t", mimeParamFormType))
            .method("PUT")
            .attr("saveInto", SaveEncryption.prepareSaveForClient(saveInto, getEncryptionSalt()))
            .build();
  }

  @Override
  public LegacyDesignerForm.FormFormats getFormFormats() {
    return formFormat;
  }

  /**
   * Looks up localized text from this class's resource bundle, using the given locale and format
   * parameters.
   */
  private static String getText(String key, Locale locale, Object... params) {
    return BundleUtils.getText(TaskFormUiSource.class, locale, key, params);
  }

  protected String getUserContextOverride() {
    final String[] owners = taskRequest.getDetails().getOwners();
    // Returns the first owner, or null when the owners array is null or empty.
    return (owners != null && owners.length > 0) ? owners[0] : null;
  }

  /**
   * Keeps each link in data!links except those whose rel is reassign, reject or previous, or whose
   * title equals "Save".
   */
  private static final String removeLinksIfRejectReassignModalPresent = ""
      + "fn!reject(\r\n"
      + "  fn!lambda_appian_internal(\r\n"
      + "    link,\r\n"
      + "    or(\r\n"
      + "      contains(\r\n"
      + "        {\r\n"
      + "          \"" + Constants.LinkRel.TASK_REASSIGN + "\",\r\n"
      + "          \"" + Constants.LinkRel.TASK_REJECT + "\",\r\n"
      + "          \"" + Constants.LinkRel.PREVIOUS + "\"\r\n"
      + "        },\r\n"
      + "        link.'@attributes'.rel\r\n"
      + "      ),\r\n"
      + "      link.'@attributes'.title = \"Save\"\r\n"
      + "    )\r\n"
      + "  ),\r\n"
      + "  data!links\r\n"
      + ")";
  private static final Parse parseOutLinks;
  static {
    // Parsed once when the class loads. A parse failure becomes a RuntimeException, so the class
    // fails to initialize.
    Parse parseOutLinksTemp = null;
    try {
      parseOutLinksTemp = ParseFactory.create(removeLinksIfRejectReassignModalPresent);
    } catch (ScriptException e) {
      throw new RuntimeException(e);
    } finally {
      parseOutLinks = parseOutLinksTemp;
    }
  }

  protected Value<Record> onUiResult0(final Value<Record> newUi, final AppianBindings detachedBindings, final Session session) {
    // Either flag being true counts as a modal showing; a missing binding counts as false.
    final Value isRejectModalShowing = detachedBindings.get(SHOW_REJECT_MODAL);
    final Value isReassignModalShowing = detachedBindings.get(SHOW_REASSIGN_MODAL_ID);
    final boolean isRejectReassignModalShowing =
        (isRejectModalShowing != null && isRejectModalShowing.booleanValue())
        || (isReassignModalShowing != null && isReassignModalShowing.booleanValue());
    if (!isRejectReassignModalShowing) {
      // Modal is not showing, do not manipulate links
      return newUi;
    }
    // Modal is showing, remove the reassign, reject, previous and save links so they cannot be clicked
    final AppianBindings removeLinksBindings = new AppianBindings();
    // The filter expression reads data!links, so the current flow!links value is rebound under
    // that name in a fresh context.
    removeLinksBindings.put(new Id(Domain.DATA, "links"), detachedBindings.get(FLOW_LINKS));
    final AppianScriptContext removeLinksContext = AppianScriptContextBuilder.init()
        .bindings(removeLinksBindings)
        .build();
    try {
      final Value<Object> updatedLinks = parseOutLinks.eval(removeLinksContext);
      // Replaces only the links field of the new UI record with the filtered list.
      return newUi.update(session, updatedLinks, UI_CONFIG_LINKS);
    } catch(UncheckedScriptException e) {
      LOG.error("Task " + taskId + ": Could not successfully remove links from the context in the presence of a modal.");
      // If evaluation fails, the UI is returned with its links intact, and only a log line records
      // the failure.
      return newUi;
    }
  }

  /**
   * Private helper class for holding a pair of values
   */
  private class DataPair<A, B> {
    /**
     * Plain holder, used to return two lookups from one helper.
     */
    A firstValue;
    B secondValue;

    public DataPair(A firstValue, B secondValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
    }

    public A getFirstValue() {
      return firstValue;
    }

    public B getSecondValue() {
      return secondValue;
    }
  }

  protected String getPerformanceLogName() {
    // Tags performance log entries with this task's id.
    return "task_id=" + taskId;
  }

  protected void handleExpressionError(ExpressionRuntimeException ere) {
    try {
      // Collects the task, process and model names for the design error log. Any failure here is
      // logged and swallowed, so the expression error itself is not rethrown by this method.
      final String username = SpringSecurityContextHelper.getCurrentSecurityContext().getName();
      DesignErrorLogger log = ApplicationContextHolder.getBean(DesignErrorLogger.class);
      // Retrieve additional Task/Process/Process Model details necessary for logging the error.
      final TaskDetails taskDetails = pes.getTaskDetails(taskId);
      final ProcessDetails processDetails = pes.getProcessDetails(taskDetails.getProcessId());
      final ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
      final ProcessModel pm = pds.getProcessModel(processDetails.getProcessModelId());
      // The model name is read in the US locale, falling back to the first available locale.
      final String loggedName = taskDetails.getName() + " (process: " + processDetails.getName() + ", model: " + pm.getName().retrieveValueForLocaleOrFirstAvailable(Locale.US) + ")";
      log.log(
          username,
          loggedName,
          DesignErrorLogger.ObjectType.TASK_FORM,
          new TypedUuid(IaType.PROCESS_MODEL, pm.getUuid()),
          ere);
    } catch (Exception e) {
      LOG.error("Caught exception logging designer error: " + e, e);
    }
  }

}
