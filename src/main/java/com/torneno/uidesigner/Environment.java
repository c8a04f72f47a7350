/*
 * Wraps the UI source a request runs against and exposes that source's form format. Only a
 * TaskFormUiSource supplies a servlet request; for every other source, getHttpReq returns null.
 */
package com.torneno.uidesigner;

import com.torneno.process.runtime.forms.LegacyDesignerForm;
import com.torneno.sail.UiSource;

import javax.servlet.http.HttpServletRequest;

public final class Environment {

  private final HttpServletRequest httpReq;
  private final UiSource uiSource;

  public Environment(UiSource uiSource) {
    this.uiSource = uiSource;
    if (uiSource instanceof TaskFormUiSource) {
      this.httpReq = ((TaskFormUiSource) uiSource).getReq();
    } else {
      this.httpReq = null;
    }
  }

  public UiSource getUiSource() {
    return uiSource;
  }
  
  public LegacyDesignerForm.FormFormats getFormat() {
    return uiSource.getFormFormats();
  }

  @Deprecated
  public HttpServletRequest getHttpReq() {
    return httpReq;
  }

}
