/*
 * Carries the outcome of a form validation together with the UI config and source it was checked
 * against; the response counts as having messages only when validationMessage is neither null nor
 * empty.
 */
package com.torneno.uidesigner;

import com.torneno.sail.UiSource;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Strings;

public class SimpleSailFormValidationActionResponse extends BaseActionResponse implements ValidationActionResponse {
  
  private final String validationMessage;
  private final UiConfigLike uiConfig;
  
  
  public SimpleSailFormValidationActionResponse(String validationMessage, UiConfigLike uiConfig, UiSource uiSource) {
    
    super(uiSource);
    
    this.validationMessage = validationMessage;
    this.uiConfig = uiConfig;
    
  }
  
  
  public UiConfigLike getUiConfig() {
    return this.uiConfig;
  }


  public String getValidationMessage() {
    return this.validationMessage;
  }


  /**
   * Final, so subclasses cannot change the rule that an empty or null message means the form
   * passed.
   */
  @Override
  public final boolean hasValidationMessages() {
    return !Strings.isNullOrEmpty(validationMessage);
  }

}
