// Replacement for the platform's process engine and process services: process models, processes and tasks in memory.
package com.torneno.process.engine;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.InMemoryDirectory;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.Assignment.Assignee;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessModelDetails;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.TaskProperties;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.process.security.NodePermissions;
import com.google.common.base.Preconditions;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A process model has process variables (its parameters are set by its start form) and a sequence of attended tasks.
 * A process runs the tasks in order. A task's parameters start with the values of the process variables of the same
 * name and give their values back to them when the task is completed. A task is assigned to users and groups (to the
 * user who started the process when its model names none); an assignee accepts it and becomes its owner, and only the
 * owner of an accepted task works on it. A chained task goes straight to the user who finished the step before it,
 * accepted, when that user may work on it. A model's managers may complete its tasks without being assigned. The
 * services act as the current user of the service context provider. This one object is the process engine, the
 * process execution and design services and the provider of the first two.
 */
public class InMemoryProcessEngine implements ProcessEngineService, ProcessExecutionService, ProcessDesignService,
    LegacyServiceProvider {

  /** The status of a task left by going back to the step before it. */
  private static final Integer TASK_STATUS_CANCELLED = -1;

  private final ServiceContextProvider serviceContextProvider;
  private final InMemoryDirectory directory;
  private final Map<Long, Model> models = new LinkedHashMap<>();
  private final Map<Long, Process> processes = new LinkedHashMap<>();
  private final Map<Long, Task> tasks = new LinkedHashMap<>();
  private long nextId = 1;

  public InMemoryProcessEngine(ServiceContextProvider serviceContextProvider, InMemoryDirectory directory) {
    this.serviceContextProvider = serviceContextProvider;
    this.directory = directory;
  }

  // ---------------------------------------------------------------- models, processes and tasks

  /** Adds a model with its start form and its process variables (parameters and others) with their defaults. */
  public synchronized Model addModel(String name, FormConfig startForm, ProcessVariable... variables) {
    Model model = new Model(nextId++, name, startForm, variables);
    models.put(model.id, model);
    return model;
  }

  /** Copies of the model's process variables with their defaults. */
  public synchronized ProcessVariable[] getProcessModelVariables(Long processModelId) {
    return copies(model(processModelId).variables);
  }

  public synchronized List<Long> getProcessIds() {
    return new ArrayList<>(processes.keySet());
  }

  /** Whether the process has run all its tasks. */
  public synchronized boolean isCompleted(Long processId) {
    return processes.get(processId).completed;
  }

  /** The task of the process that is waiting to be done, or null. */
  public synchronized Long getOpenTask(Long processId) {
    for (Task task : tasks.values()) {
      if (task.process.id.equals(processId) && isOpen(task)) {
        return task.id;
      }
    }
    return null;
  }

  /** Copies of the task's parameters with their stored values. */
  public synchronized ActivityClassParameter[] getTaskParameters(Long taskId) {
    return copies(task(taskId).parameters);
  }

  /** The task as the current user is to work on it. */
  public synchronized TaskRequest getTaskRequest(Long taskId) {
    Task task = task(taskId);
    Node node = task.node();
    Model model = task.process.model;
    ActivityExecutionMetadata metadata = new ActivityExecutionMetadata();
    metadata.setId(task.id);
    metadata.setForm(node.form);
    metadata.setParameters(copies(task.parameters));
    metadata.setChained(node.chained);
    metadata.setBackButtonEnabled(node.backButton);
    metadata.setPrecedingChainedActivity(node.chained ? task.preceding : null);
    metadata.setActivityProperties(new ActivityExecutionMetadata.ActivityProperties(
        new TaskProperties(task.id, node.name, node.name), new ProcessProperties(task.process.id, model.name),
        new ProcessModelDetails(model.id, model.name, model.startForm)));
    TaskRequest request = new TaskRequest();
    request.setProcessId(task.process.id);
    request.setPointId(task.id);
    request.setMetadata(metadata);
    request.setDetails(getTaskDetails(taskId));
    request.setAssignees(task.assignees.clone());
    request.setGrantorUsername(task.process.initiator);
    return request;
  }

  // ---------------------------------------------------------------- ProcessEngineService

  @Override
  public synchronized ProcessStartRequest prepareModelForExecution(Long processModelId, String version) {
    return new ProcessStartRequest(model(processModelId).id, version, null, null);
  }

  @Override
  public synchronized ProcessActionRequest processToNextAttended(ProcessActionResponse response)
      throws AppianException {
    String user = user();
    if (response instanceof FastProcessStartResponse) {
      FastProcessStartResponse start = (FastProcessStartResponse) response;
      Model model = model(start.getProcessModelId());
      Process process = new Process(nextId++, model, user);
      processes.put(process.id, process);
      copyValues(start.getParameters(), process.variables);
      copyValues(start.getExpressionablePvs(), process.variables);
      return next(process, 0, null, user);
    }
    if (response instanceof StartFormResultResponse) {
      StartFormResultResponse startForm = (StartFormResultResponse) response;
      Process process = processes.get(startForm.getPointId());
      if (process == null || getOpenTask(process.id) != null) {
        throw new InvalidStateException("No start form waits at " + startForm.getPointId());
      }
      copyValues(startForm.getParameters(), process.variables);
      return next(process, 0, null, user);
    }
    ActivityResultResponse result = (ActivityResultResponse) response;
    Task task = openTask(result.getTaskRequest().getPointId());
    if (!mayWork(task, user) && !task.process.model.managers.contains(user)) {
      throw new PrivilegeException(user + " may not complete task " + task.id);
    }
    task.parameters = copies(result.getParameters());
    task.owner = user;
    task.status = TaskSummary.TASK_STATUS_COMPLETED;
    copyValues(task.parameters, task.process.variables);
    return next(task.process, task.index + 1, task, user);
  }

  /** Creates the process's task at the index, or completes the process when there is none. */
  private ProcessActionRequest next(Process process, int index, Task previous, String user) {
    if (index == process.model.nodes.size()) {
      process.completed = true;
      return new NoRequest(process.id);
    }
    Node node = process.model.nodes.get(index);
    Task task = new Task(nextId++, process, index, previous == null ? null : previous.id);
    task.assignees = node.assignees.length > 0 ? node.assignees.clone()
        : new Assignee[] { new Assignee(Assignee.USER, process.initiator, Assignment.PRIVILEGE_REASSIGN_TO_ANY) };
    task.parameters = copies(node.parameters);
    copyValues(process.variables, task.parameters);
    tasks.put(task.id, task);
    if (node.chained && mayWork(task, user)) {
      accept(task, user);
      return getTaskRequest(task.id);
    }
    return new NoRequest(process.id);
  }

  @Override
  public synchronized ProcessActionRequest process(BackResponse response) {
    Task task = tasks.get(response.getTaskRequest().getPointId());
    Preconditions.checkState(task != null && isOpen(task) && task.node().backButton && mayWork(task, user()),
        "No way back from task %s", response.getTaskRequest().getPointId());
    task.status = TASK_STATUS_CANCELLED;
    Process process = task.process;
    if (task.preceding == null) {
      StartFormRequest startForm = new StartFormRequest();
      startForm.setProcessId(process.id);
      startForm.setPointId(process.id);
      startForm.setName(process.model.name);
      startForm.setStartForm(process.model.startForm);
      startForm.setParameters(parameters(process));
      return startForm;
    }
    Task previous = tasks.get(task.preceding);
    previous.status = TaskSummary.TASK_STATUS_ASSIGNED;
    previous.owner = null;
    previous.acceptedTime = null;
    return getTaskRequest(previous.id);
  }

  // ---------------------------------------------------------------- ProcessExecutionService

  @Override
  public synchronized int checkActivityValidity(Long taskId) {
    Task task = tasks.get(taskId);
    return task == null ? 0 : isOpen(task) ? 1 : TaskSummary.TASK_STATUS_COMPLETED.equals(task.status) ? -2 : -8;
  }

  @Override
  public synchronized Integer acceptTask(Long taskId)
      throws InvalidActivityException, PrivilegeException, InvalidStateException {
    Task task = openTask(taskId);
    String user = user();
    if (task.owner != null) {
      return task.owner.equals(user) ? TASK_ACCEPTANCE_SUCCESS : TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER;
    }
    if (!mayWork(task, user)) {
      if (task.process.model.managers.contains(user)) {
        return TASK_ACCEPTANCE_NOT_ASSIGNEE_CAN_COMPLETE;
      }
      throw new PrivilegeException(user + " is not an assignee of task " + taskId);
    }
    accept(task, user);
    return TASK_ACCEPTANCE_SUCCESS;
  }

  @Override
  public synchronized void reassignTask(Long taskId, Assignee[] assignees)
      throws InvalidActivityException, PrivilegeException, InvalidStateException, InvalidOperationException {
    Task task = openTask(taskId);
    String user = user();
    if (!mayWork(task, user) && !task.process.model.managers.contains(user)) {
      throw new PrivilegeException(user + " may not reassign task " + taskId);
    }
    for (Assignee assignee : assignees) {
      ResultList found = assignee.getType() == Assignee.USER
          ? directory.getUsersList(new String[] { (String) assignee.getValue() })
          : directory.getGroupsList(new Long[] { (Long) assignee.getValue() });
      if (found.getResultCodes()[0] != ResultList.FOUND) {
        throw new InvalidUserException("No " + assignee);
      }
    }
    task.assignees = assignees.clone();
    release(task);
  }

  @Override
  public synchronized int rejectTask(Long taskId) throws InvalidActivityException {
    Task task = task(taskId);
    String user = user();
    if (!isOpen(task)) {
      return TASK_REJECTION_RESULT_INVALID_STATE;
    }
    if (!user.equals(task.owner)) {
      return TASK_REJECTION_RESULT_NOT_OWNER;
    }
    List<Assignee> others = new ArrayList<>(Arrays.asList(task.assignees));
    others.remove(new Assignee(Assignee.USER, user, Assignment.PRIVILEGE_REASSIGN_TO_ANY));
    if (!others.isEmpty()) {
      task.assignees = others.toArray(new Assignee[0]);
    }
    release(task);
    return TASK_REJECTION_RESULT_SUCCESS;
  }

  @Override
  public synchronized void saveActivityParameters(Long pointId, ActivityClassParameter[] parameters)
      throws AppianException {
    Task task = openTask(pointId);
    if (!mayWork(task, user())) {
      throw new PrivilegeException(user() + " may not work on task " + pointId);
    }
    task.parameters = copies(parameters);
  }

  @Override
  public synchronized TaskDetails getTaskDetails(Long taskId) {
    Task task = task(taskId);
    Node node = task.node();
    boolean may = mayWork(task, user());
    TaskDetails details = new TaskDetails();
    details.setName(node.name);
    details.setProcessId(task.process.id);
    details.setStatus(task.status);
    details.setOwners(task.owner == null ? new String[0] : new String[] { task.owner });
    details.setOneUserAssigned(task.assignees.length == 1 && task.assignees[0].getType() == Assignee.USER);
    details.setAcceptedTime(task.acceptedTime);
    details.setPermissions(new NodePermissions(may, may, may && node.permissions.isReject(),
        may && node.permissions.isAssignWithinPool(), may && node.permissions.isAssignToAnyone()));
    details.setFormType(node.form.getType());
    details.setMobileEnabled(node.form.getType() == FormConfig.SAIL_FORM
        || LegacyDesignerForm.isMobileEnabled(node.form.getDynamicForm().getElements()));
    details.setFavorite(false);
    return details;
  }

  @Override
  public synchronized Long getPmIdForProcess(Long processId) throws InvalidProcessException {
    return process(processId).model.id;
  }

  @Override
  public synchronized ProcessVariableInstance[] getProcessParameters(Long processId) throws InvalidProcessException {
    List<ProcessVariableInstance> parameters = new ArrayList<>();
    for (ProcessVariable pv : process(processId).variables) {
      if (pv.isParameter()) {
        parameters.add(new ProcessVariableInstance(pv.getName(), pv.getInstanceType(), pv.getValue(), true,
            pv.isRequired()));
      }
    }
    return parameters.toArray(new ProcessVariableInstance[0]);
  }

  @Override
  public synchronized ProcessDetails getProcessDetails(Long processId) {
    Process process = processes.get(processId);
    return new ProcessDetails(process.model.name, process.model.id);
  }

  // ---------------------------------------------------------------- ProcessDesignService, LegacyServiceProvider

  @Override
  public synchronized ProcessModelDetails getProcessModelDetails(Long processModelId)
      throws InvalidProcessModelException {
    Model model = models.get(processModelId);
    if (model == null) {
      throw new InvalidProcessModelException("No process model " + processModelId);
    }
    return new ProcessModelDetails(model.id, model.name, model.startForm);
  }

  @Override
  public synchronized ProcessModel getProcessModel(Long processModelId) throws InvalidProcessModelException {
    return new ProcessModel("pm-" + processModelId, getProcessModelDetails(processModelId).getName());
  }

  @Override
  public ProcessExecutionService getProcessExecutionService() {
    return this;
  }

  @Override
  public ProcessEngineService getProcessEngineService() {
    return this;
  }

  // ---------------------------------------------------------------- helpers

  private String user() {
    return serviceContextProvider.get().getName();
  }

  private Model model(Long id) {
    Preconditions.checkArgument(models.containsKey(id), "No process model %s", id);
    return models.get(id);
  }

  private Process process(Long id) throws InvalidProcessException {
    if (!processes.containsKey(id)) {
      throw new InvalidProcessException("No process " + id);
    }
    return processes.get(id);
  }

  private Task task(Long id) {
    Preconditions.checkArgument(tasks.containsKey(id), "No task %s", id);
    return tasks.get(id);
  }

  private Task openTask(Long id) throws InvalidActivityException, InvalidStateException {
    if (!tasks.containsKey(id)) {
      throw new InvalidActivityException("No task " + id);
    }
    if (!isOpen(tasks.get(id))) {
      throw new InvalidStateException("Task " + id + " is done");
    }
    return tasks.get(id);
  }

  private static boolean isOpen(Task task) {
    return TaskSummary.TASK_STATUS_ASSIGNED.equals(task.status) || TaskSummary.TASK_STATUS_ACCEPTED.equals(task.status);
  }

  /** Whether the user is the owner of the task, or, when nobody owns it, one of its assignees. */
  private boolean mayWork(Task task, String user) {
    if (task.owner != null) {
      return task.owner.equals(user);
    }
    for (Assignee assignee : task.assignees) {
      if (assignee.getType() == Assignee.USER ? user.equals(assignee.getValue())
          : members((Long) assignee.getValue()).contains(user)) {
        return true;
      }
    }
    return false;
  }

  private Set<String> members(Long groupId) {
    Set<String> members = new LinkedHashSet<>();
    try {
      for (User member : directory.getMemberUsers(new Long[] { groupId })) {
        members.add(member.getUsername());
      }
    } catch (InvalidGroupException e) {
      // a group that is gone has no members
    }
    return members;
  }

  private static void accept(Task task, String user) {
    task.owner = user;
    task.status = TaskSummary.TASK_STATUS_ACCEPTED;
    task.acceptedTime = new Timestamp(System.currentTimeMillis());
  }

  private static void release(Task task) {
    task.owner = null;
    task.status = TaskSummary.TASK_STATUS_ASSIGNED;
    task.acceptedTime = null;
  }

  private static ProcessVariable[] parameters(Process process) {
    List<ProcessVariable> parameters = new ArrayList<>();
    for (ProcessVariable pv : copies(process.variables)) {
      if (pv.isParameter()) {
        parameters.add(pv);
      }
    }
    return parameters.toArray(new ProcessVariable[0]);
  }

  /** Gives each of the parameters the value of the one of the same name among the values, if any. */
  private static void copyValues(FormParameter[] values, FormParameter[] parameters) {
    for (FormParameter value : values == null ? new FormParameter[0] : values) {
      for (FormParameter parameter : parameters) {
        if (parameter.getName().equals(value.getName())) {
          parameter.setValue(value.getValue());
        }
      }
    }
  }

  private static ProcessVariable[] copies(ProcessVariable[] pvs) {
    ProcessVariable[] copies = new ProcessVariable[pvs.length];
    for (int i = 0; i < pvs.length; i++) {
      copies[i] = new ProcessVariable(pvs[i].getName(), pvs[i].getInstanceType(), pvs[i].getValue(),
          pvs[i].isParameter(), pvs[i].isRequired());
    }
    return copies;
  }

  private static ActivityClassParameter[] copies(ActivityClassParameter[] acps) {
    ActivityClassParameter[] copies = new ActivityClassParameter[acps.length];
    for (int i = 0; i < acps.length; i++) {
      copies[i] = new ActivityClassParameter(acps[i].getName(), acps[i].getInstanceType(), acps[i].getValue(),
          acps[i].isRequired());
      copies[i].setPassword(acps[i].isPassword());
    }
    return copies;
  }

  /** A process model: its start form, process variables, managers and attended tasks. */
  public static class Model {
    private final Long id;
    private final String name;
    private final FormConfig startForm;
    private final ProcessVariable[] variables;
    private final Set<String> managers = new LinkedHashSet<>();
    private final List<Node> nodes = new ArrayList<>();

    Model(Long id, String name, FormConfig startForm, ProcessVariable[] variables) {
      this.id = id;
      this.name = name;
      this.startForm = startForm;
      this.variables = copies(variables);
    }

    public Long getId() {
      return id;
    }

    /** Users who may complete the model's tasks without being assigned. */
    public Model managers(String... usernames) {
      managers.addAll(Arrays.asList(usernames));
      return this;
    }

    /** Adds an attended task, done after the ones added before it. */
    public Node task(String name, FormConfig form, ActivityClassParameter... parameters) {
      Node node = new Node(name, form, copies(parameters));
      nodes.add(node);
      return node;
    }
  }

  /** An attended task of a model. */
  public static class Node {
    private final String name;
    private final FormConfig form;
    private final ActivityClassParameter[] parameters;
    private Assignee[] assignees = new Assignee[0];
    private boolean chained;
    private boolean backButton;
    private NodePermissions permissions = new NodePermissions(true, true, true, true, false);

    Node(String name, FormConfig form, ActivityClassParameter[] parameters) {
      this.name = name;
      this.form = form;
      this.parameters = parameters;
    }

    public Node assignees(Assignee... assignees) {
      this.assignees = assignees;
      return this;
    }

    /** Makes the task go straight to the user who finished the step before it. */
    public Node chained() {
      this.chained = true;
      return this;
    }

    /** Lets the user go back from the task to the step before it. */
    public Node backButton() {
      this.backButton = true;
      return this;
    }

    /** What an assignee may do besides viewing and completing: reject, reassign within the pool, to anyone. */
    public Node permissions(boolean reject, boolean assignWithinPool, boolean assignToAnyone) {
      this.permissions = new NodePermissions(true, true, reject, assignWithinPool, assignToAnyone);
      return this;
    }
  }

  private static final class Process {
    private final Long id;
    private final Model model;
    private final String initiator;
    private final ProcessVariable[] variables;
    private boolean completed;

    Process(Long id, Model model, String initiator) {
      this.id = id;
      this.model = model;
      this.initiator = initiator;
      this.variables = copies(model.variables);
    }
  }

  private static final class Task {
    private final Long id;
    private final Process process;
    private final int index;
    private final Long preceding;
    private Assignee[] assignees;
    private ActivityClassParameter[] parameters;
    private Integer status = TaskSummary.TASK_STATUS_ASSIGNED;
    private String owner;
    private Timestamp acceptedTime;

    Task(Long id, Process process, int index, Long preceding) {
      this.id = id;
      this.process = process;
      this.index = index;
      this.preceding = preceding;
    }

    Node node() {
      return process.model.nodes.get(index);
    }
  }
}
