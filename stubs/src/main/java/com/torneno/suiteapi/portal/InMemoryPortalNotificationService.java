// Replacement for the platform's portal notifications: the messages sent to each user, kept in memory.
package com.torneno.suiteapi.portal;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryPortalNotificationService implements PortalNotificationService {

  private final Map<String, List<String>> messages = new ConcurrentHashMap<>();

  @Override
  public void notify(String username, String message) {
    messages.computeIfAbsent(username, u -> new CopyOnWriteArrayList<>()).add(message);
  }

  /** The messages sent to the user, in order. */
  public List<String> getNotifications(String username) {
    return messages.getOrDefault(username, Collections.<String>emptyList());
  }
}
