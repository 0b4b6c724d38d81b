/*
 * Defines a completion callback taking a config, an error and tracking data. Its static helper
 * catches any Exception thrown, including the NullPointerException from a null listener, since the
 * helper has no null check.
 */
package com.brivono.fs.trframework;

public interface TrackedCompletionListener {
    void onCompleted(final TRBrokerConfig config, final TRError error, final DKTracking tracking);
  
    static void notifyCompletion(final TrackedCompletionListener completionListener, final TRBrokerConfig trBrokerConfig, final TRError trError, final DKTracking dkTracking) {
      try {
        completionListener.onCompleted(trBrokerConfig, trError, dkTracking);
      }
      catch (Exception ex) {
        // Failures in the listener are swallowed
        final int logLevel = LifecycleLock.logLevel;
        synchronized (LifecycleLock.class) {
        }
      }
    }
}
