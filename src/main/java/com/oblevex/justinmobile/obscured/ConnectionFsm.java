/*
 * Declares the state and event names for the connection handshake with the lock; the states
 * implement DebugLog and the events Event2. Processors such as the protocol-version steps apply
 * disconnect to end the handshake.
 */
package com.oblevex.justinmobile.obscured;

/**
 * Connection coordinator
 */
public class ConnectionFsm {

    public enum ConnectionState implements DebugLog {
        IDLE,
        CONNECTING,
        CONNECTED_WITH_SERVICES,
        WRITE_APP_PROTOCOL,
        READ_PROTOCOL_INFO,
        HANDLE_PROTOCOL_VERSION,
        WRITE_IDD_AND_AT,
        READ_RANDOM_NONCE,
        ENABLE_INDICATION,
        WRITE_SIGNED_RANDOM,
        PROCESS_OK
    }

    public enum ConnectionEvent implements Event2 {
        unexpectedResponse,
        connectedWithServices,
        writeAppProtocol,
        readProtocolInfo,
        receivedProtocolInfo,
        enableIndication,
        writeIddAndAt,
        writeIddAndAtAck,
        writeRandomSigned,
        writeRandomSignedAck,
        disconnect
    }
}
