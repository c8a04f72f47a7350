package com.torneno.uidesigner;

/**
 * Response of a form validation: whether the entered values have problems to show.
 */
public interface ValidationActionResponse extends ActionResponse {

  /**
   * True when the response carries messages about the entered values to show.
   */
  boolean hasValidationMessages();
}
