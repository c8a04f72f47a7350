/*
 * Holds the result of one change-password round: either the rendered form and its configuration,
 * or, after a successful submit, a null form with successfulSubmit set. Form parameters are never
 * exposed; getFormParameters returns a new empty array on each call.
 */
package com.torneno.uidesigner;

import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.sail.UiSource;
import com.torneno.type.cdt.UiConfigLike;

public class ChangePasswordActionResponse extends BaseActionResponse implements FormActionResponse {

  private final UiConfigLike uiConfig;
  private final Form form;
  private final boolean successfulSubmit;

  public ChangePasswordActionResponse(UiSource uiSource, UiConfigLike uiConfig, Form form,
          boolean successfulSubmit) {
    super(uiSource);
    this.uiConfig = uiConfig;
    this.form = form;
    this.successfulSubmit = successfulSubmit;
  }

  @Override
  public Form getForm() {
    return form;
  }

  @Override
  public FormParameter[] getFormParameters() {
    return new FormParameter[0];
  }

  @Override
  public UiConfigLike getUiConfig() {
    return uiConfig;
  }

  @Override
  public boolean isSuccessfulSubmit() {
    return successfulSubmit;
  }

}
