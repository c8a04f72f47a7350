// Stand-in for the platform's user profile service.
package com.torneno.suiteapi.personalization;

public interface UserProfileService {

  UserProfile getUser(String username);
}
