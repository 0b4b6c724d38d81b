/*
 * Unchecked exception that carries only a message string.
 */
package com.oblevex.justinmobile.obscured;

public class InternalRuntimeException extends RuntimeException {
  public InternalRuntimeException(String m) {
    super(m);
  }
}
