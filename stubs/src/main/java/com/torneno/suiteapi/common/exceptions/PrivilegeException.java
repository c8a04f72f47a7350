// Replacement for the platform's exception for a user without the privilege.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends AppianException {

  public PrivilegeException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
