/*
 * Wraps one MultiCallback in a final field and has no behaviour of its own.
 */
package com.brivono.fs.trframework;

public final class SessionHolder {
  public final MultiCallback session;

  public SessionHolder(final MultiCallback session) {
    super();
    this.session = session;
  }
}
