// Replacement for the platform's exception for unknown content.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidContentException extends AppianException {

  public InvalidContentException(String message) {
    super(ErrorCode.GENERIC_ERROR, message);
  }
}
