// Replacement for the platform's exception for a failing service.
package com.torneno.services.exceptions;

public class ServiceException extends Exception {

  public ServiceException(String message) {
    super(message);
  }
}
