/*
 * Forwards inset changes from a SafeAreaProvider to a React Native event dispatcher as an
 * InsetsChangeEvent.
 */
package com.th3rdwave.safeareacontext;

import com.facebook.react.uimanager.events.EventDispatcher;

import events.InsetsChangeEvent;

import insets.EdgeInsets;
import insets.SafeAreaFrame;

public final class a_2 implements SafeAreaProvider.OnInsetsChangeListener {
  public final EventDispatcher a;

  public a_2(EventDispatcher dispatcher) {
    this.a = dispatcher;
  }

  @Override
  public final void onInsetsChange(SafeAreaProvider provider, EdgeInsets insets, SafeAreaFrame frame) {
    // The event is tagged with the provider's view id, so it targets that view.
    this.a.dispatchEvent(new InsetsChangeEvent(provider.getId(), insets, frame));
  }
}
