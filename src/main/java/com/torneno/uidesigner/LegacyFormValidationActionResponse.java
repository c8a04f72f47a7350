/*
 * Carries a legacy form's validation messages with its UI config and source; the map cannot be
 * null, and an empty map means there are no messages.
 */
package com.torneno.uidesigner;

import com.torneno.sail.UiSource;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

public class LegacyFormValidationActionResponse extends BaseActionResponse implements ValidationActionResponse
{
  private final Map<String, List<String>> validationMessages;
  private final UiConfigLike uiConfig;

  public LegacyFormValidationActionResponse(Map<String, List<String>> validationMessages, UiConfigLike uiConfig, UiSource uiSource) {
    super(uiSource);
    this.validationMessages = Preconditions.checkNotNull(validationMessages);
    this.uiConfig = uiConfig;
  }

  public UiConfigLike getUiConfig() {
    return uiConfig;
  }

  public Map<String, List<String>> getValidationMessages() {
    return validationMessages;
  }

  @Override
  public final boolean hasValidationMessages() {
    // True when at least one key is present, even if its list is empty.
    return !getValidationMessages().isEmpty();
  }
}
