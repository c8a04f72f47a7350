/*
 * Contract for building each kind of form request: start forms, task forms, previous task
 * navigation, submissions, validation and password change. Submission and validation requests are
 * built from an earlier request, so the form request is created first and then passed back in to
 * obtain the follow-on request.
 */
package com.torneno.uidesigner;

import com.torneno.suite.cfg.Features;
import com.torneno.type.cdt.UiConfigLike;

public interface ActionRequestFactory {

  PreviousTaskActionRequest getPreviousTaskActionRequest(TaskFormUiSource uiSource, Features clientFeatures);

  StartFormActionRequest getStartFormActionRequest(StartFormUiSource uiSource, UiConfigLike uiConfig);

  TaskFormActionRequest getTaskFormActionRequest(TaskFormUiSource uiSource, UiConfigLike uiConfig);

  TaskFormActionRequest getTaskFormActionRequest(TaskFormUiSource uiSource, UiConfigLike uiConfig,
                                                 boolean failIfNotMobileEnabled);

  TaskFormSubmissionActionRequest getTaskFormSubmissionActionRequest(TaskFormActionRequest req, boolean savePressed,
                                                                     Features clientFeatures);

  FormValidationActionRequest getFormValidationActionRequest(AbstractActionRequest<? extends FormActionResponse> request);

  StartFormSubmissionActionRequest getStartFormSubmissionActionRequest(
          AbstractActionRequest<? extends StartFormActionResponse> request, Features clientFeatues);

  ChangePasswordActionRequest getChangePasswordActionRequest(ChangePasswordUiSource uiSource,
          UiConfigLike uiConfig);

}
