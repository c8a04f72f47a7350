/*
 * Declares how a start form's UI source is obtained from a process model id and a start form
 * request, with privilege and model failures.
 */
package com.torneno.uidesigner;

import com.torneno.process.engine.StartFormRequest;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * Makes the UI sources of start forms.
 */
public interface UiSourceFactory {

  StartFormUiSource getStartFormUiSource(Long pmId, StartFormRequest sfq)
      throws InvalidProcessModelException, PrivilegeException;
}
