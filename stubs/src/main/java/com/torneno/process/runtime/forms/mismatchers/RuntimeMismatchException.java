// Replacement for the platform's error of a legacy form whose elements do not match its parameters.
package com.torneno.process.runtime.forms.mismatchers;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.portal.PortalNotificationService;

public class RuntimeMismatchException extends AppianException {

  public RuntimeMismatchException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }

  public void sendNotification(PortalNotificationService pns, String username, TaskNotification notification) {
    pns.notify(username, notification + ": " + getMessage());
  }

  public void sendNotification(PortalNotificationService pns, String username, ProcessModelNotification notification) {
    pns.notify(username, notification + ": " + getMessage());
  }
}
