// Replacement for the platform's exception for an unknown task.
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidActivityException extends AppianException {

  public InvalidActivityException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
