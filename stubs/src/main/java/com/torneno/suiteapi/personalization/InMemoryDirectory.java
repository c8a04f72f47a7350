// Replacement for the platform's directory: users with their hashed passwords and profiles, and groups of users.
package com.torneno.suiteapi.personalization;

import com.torneno.ag.ExtendedUserService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryDirectory implements UserService, GroupService, UserProfileService, ExtendedUserService {

  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, UserProfile> profiles = new LinkedHashMap<>();
  private final Map<String, String> passwordHashes = new LinkedHashMap<>();
  private final Map<Long, Group> groups = new LinkedHashMap<>();
  private final Map<Long, Set<String>> members = new LinkedHashMap<>();

  public synchronized User addUser(String username, String firstName, String lastName, String password) {
    User user = new User(username, firstName, "", lastName);
    users.put(username, user);
    passwordHashes.put(username, hash(username, password));
    profiles.put(username, new UserProfile(new Timestamp(System.currentTimeMillis()), false));
    return user;
  }

  public synchronized Group addGroup(Long id, String name, String... memberNames) {
    Group group = new Group(id, name);
    groups.put(id, group);
    members.put(id, new LinkedHashSet<>(Arrays.asList(memberNames)));
    return group;
  }

  /** Whether the password is the user's. */
  public synchronized boolean authenticate(String username, String password) {
    return password != null && hash(username, password).equals(passwordHashes.get(username));
  }

  @Override
  public synchronized ResultList getUsersList(String[] usernames) {
    List<User> found = new ArrayList<>();
    Integer[] codes = new Integer[usernames.length];
    for (int i = 0; i < usernames.length; i++) {
      User user = users.get(usernames[i]);
      codes[i] = user == null ? ResultList.NOT_FOUND : ResultList.FOUND;
      if (user != null) {
        found.add(user);
      }
    }
    return new ResultList(found.toArray(new User[0]), codes);
  }

  @Override
  public synchronized ResultList getGroupsList(Long[] groupIds) {
    List<Group> found = new ArrayList<>();
    Integer[] codes = new Integer[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      Group group = groups.get(groupIds[i]);
      codes[i] = group == null ? ResultList.NOT_FOUND : ResultList.FOUND;
      if (group != null) {
        found.add(group);
      }
    }
    return new ResultList(found.toArray(new Group[0]), codes);
  }

  @Override
  public synchronized User[] getMemberUsers(Long[] groupIds) throws InvalidGroupException {
    Set<String> names = new LinkedHashSet<>();
    for (Long groupId : groupIds) {
      if (!members.containsKey(groupId)) {
        throw new InvalidGroupException("No group " + groupId);
      }
      names.addAll(members.get(groupId));
    }
    List<User> found = new ArrayList<>();
    for (String name : names) {
      if (users.containsKey(name)) {
        found.add(users.get(name));
      }
    }
    return found.toArray(new User[0]);
  }

  @Override
  public synchronized UserProfile getUser(String username) {
    return profiles.get(username);
  }

  @Override
  public synchronized void changeUnhashedUserPassword(String username, char[] password, boolean temporary)
      throws PrivilegeException {
    if (!users.containsKey(username)) {
      throw new PrivilegeException("No user " + username);
    }
    passwordHashes.put(username, hash(username, new String(password)));
    profiles.put(username, new UserProfile(new Timestamp(System.currentTimeMillis()), temporary));
  }

  private static String hash(String username, String password) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      return Base64.getEncoder().encodeToString(
          digest.digest((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
