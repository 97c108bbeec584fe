/*
 * An unchecked exception: it can be thrown without being declared, and each of its constructors
 * passes the message and cause straight to RuntimeException.
 */
package com.obmeno.sciencepalace.utils.base;

/**
 * MxBaseException
 *
 */
public class MxBaseException extends RuntimeException {
  public MxBaseException() {
  }

  public MxBaseException(Throwable cause) {
    super(cause);
  }

  public MxBaseException(String message) {
    super(message);
  }

  public MxBaseException(String message, Throwable cause) {
      super(message, cause);
  }
}
