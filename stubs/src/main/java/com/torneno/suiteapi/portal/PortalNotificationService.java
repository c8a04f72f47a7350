// Stand-in for the platform's portal notifications to users.
package com.torneno.suiteapi.portal;

public interface PortalNotificationService {

  void notify(String username, String message);
}
