// Replacement for the platform's portal notifications: the messages sent to each user, written to the log.
package com.torneno.suiteapi.portal;

import org.apache.log4j.Logger;

public class InMemoryPortalNotificationService implements PortalNotificationService {

  private static final Logger LOG = Logger.getLogger(InMemoryPortalNotificationService.class);

  @Override
  public void notify(String username, String message) {
    LOG.info("Notification to " + username + ": " + message);
  }
}
