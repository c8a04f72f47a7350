// Replacement for the platform's exception for an unknown type.
package com.torneno.suiteapi.type.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidTypeException extends AppianException {

  public InvalidTypeException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
