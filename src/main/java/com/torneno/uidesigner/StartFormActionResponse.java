/*
 * Holds a rendered start form and its UI config, and answers questions about parameters, the start
 * request and the form format by delegating to the StartFormUiSource it was built with. It always
 * reports that no submission succeeded, since it only carries a form to show.
 */
package com.torneno.uidesigner;

import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.process.runtime.processmodels.StartProcessUtil;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.type.cdt.UiConfigLike;

public class StartFormActionResponse extends BaseActionResponse implements FormActionResponse {

  private final UiConfigLike uiConfig;
  private final Form form;

  public StartFormActionResponse(StartFormUiSource uiSource, UiConfigLike uiConfig, Form form) {
    super(uiSource);
    this.uiConfig = uiConfig;
    this.form = form;
  }

  @Override
  public StartFormUiSource getUiSource() {
    // The constructor accepts only a StartFormUiSource, which is why this downcast of the stored
    // source is expected to hold.
    return (StartFormUiSource) super.getUiSource();
  }

  @Override
  public UiConfigLike getUiConfig() {
    return uiConfig;
  }

  @Override
  public Form getForm() {
    return form;
  }

  @Override
  public FormParameter[] getFormParameters() {
    // Parameters come from the UI source on each call rather than being copied when the response
    // is built.
    return getUiSource().getProcessParameters();
  }

  public ProcessVariable[] getNonProcessParameters() {
    return getUiSource().getNonProcessParameters();
  }

  /**
   * Submission uses this to reach the parameters, point id or model id that decide how the process
   * is started.
   */
  public StartProcessUtil.StartRequest getStartRequest() {
    return getUiSource().getStartRequest();
  }


  public LegacyDesignerForm.FormFormats getFormat() {
    return  getUiSource().getFormFormats();
  }

  @Override
  public boolean isSuccessfulSubmit() {
    return false;
  }
}
