// Replacement for the platform's exception for an unknown process.
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidProcessException extends AppianException {

  public InvalidProcessException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
