/*
 * Six failure categories: timeout, not connected, operation failure, connection failure,
 * disconnection, invalid parameter.
 */
package com.brivono.fs.trframework;

public enum TRFailureReason {
    Timeout,
    NotConnected,
    OperationFailed,
    ConnectionFailed,
    Disconnected,
    InvalidParam
}
