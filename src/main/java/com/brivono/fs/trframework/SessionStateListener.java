/*
 * Receives connect and drop events for a peripheral, drops with failure details.
 */
package com.brivono.fs.trframework;

import failure.FailureInfo;

public interface SessionStateListener {
    void onConnected(PeripheralBase peripheral);

    void onDisconnected(PeripheralBase peripheral, FailureInfo failure);
}
