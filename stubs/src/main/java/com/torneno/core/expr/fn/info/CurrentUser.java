// Replacement for the expression runtime's binding of the current user.
package com.torneno.core.expr.fn.info;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

public final class CurrentUser {

  public static final Id ID_CURRENT_USER = new Id(Domain.getDomain("fn"), "loggedInUser");

  private CurrentUser() {
  }
}
