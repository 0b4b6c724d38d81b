package com.brivono.fs.trframework;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message ConnectResponseInEccMode,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenProtocol$ConnectResponseInEccModeOrBuilder extends
        MessageLiteOrBuilder {
}
