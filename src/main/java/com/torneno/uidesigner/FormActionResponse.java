/*
 * Response that carries a form, its parameters and UI configuration, plus whether the action ended
 * in a successful submit.
 */
package com.torneno.uidesigner;

import com.torneno.process.runtime.forms.Form;
import com.torneno.process.runtime.forms.FormParameter;
import com.torneno.sail.UiSource;
import com.torneno.type.cdt.UiConfigLike;

public interface FormActionResponse extends ActionResponse {

  Form getForm();

  FormParameter[] getFormParameters();

  UiConfigLike getUiConfig();

  @Override
  UiSource getUiSource();

  boolean isSuccessfulSubmit();
}
