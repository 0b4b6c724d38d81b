/*
 * Callback with a single no-argument onFinished, used to signal a finished step.
 */
package com.brivono.fs.trframework;

public interface CompletionCallback {
    void onFinished();
}
