/*
 * Result of an action request, exposing its UI source, which some implementations leave null.
 */
package com.torneno.uidesigner;

import com.torneno.sail.UiSource;

public interface ActionResponse {

  UiSource getUiSource();

}
