/*
 * Builds the response that renders a process start form. It reuses TaskFormActionRequest's form
 * builder with an empty string argument, marks the result as a START_FORM, and wraps it with its
 * source and UI config. The Environment is built once from the UI source in the constructor and
 * returned on each request.
 */
package com.torneno.uidesigner;

import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.Form;
import com.torneno.sail.UiService;
import com.torneno.sail.UiSource;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.annotations.VisibleForTesting;

public class StartFormActionRequest extends AbstractActionRequest<StartFormActionResponse> implements ActionRequest {

  private final StartFormUiSource uiSource;
  private final UiConfigLike uiConfig;
  private final UiService uis;
  private final Environment env;
  
  public StartFormActionRequest(StartFormUiSource uiSource, UiConfigLike uiConfig, UiService uis) {
    this.uiSource = uiSource;
    this.uiConfig = uiConfig;
    this.uis = uis;
    this.env = new Environment(uiSource);
  }

  @Override
  public StartFormActionResponse call0() throws Exception {
    CanonicalForm form = TaskFormActionRequest.getUIFrameworkForm(uiSource, "", uiConfig, uis);
    // The shared builder does not set the form type for start forms; without this step the form
    // would not carry the START_FORM type.
    form.setType(Form.FormType.START_FORM);
    return new StartFormActionResponse(uiSource, uiConfig, form);
  }

  @VisibleForTesting
  protected UiSource getUiSource() {
    return uiSource;
  }
  
  @Override
  public Environment getEnvironment() {
    return this.env;
  }
}
