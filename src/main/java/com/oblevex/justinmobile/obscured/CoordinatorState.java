/*
 * Coordinator state holding a last message, an ApduResponse and the inherited error; reset clears
 * all three.
 */
package com.oblevex.justinmobile.obscured;

public final class CoordinatorState extends AbstractCoordinatorState {
  public ApduResponse keyHolder;
  public String lastMessage;

  @Override
  public void reset() {
    lastMessage = null;
    error = null;
    keyHolder = null;
  }
}
