package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message KeyEnvironmentPublicKeyUpdateCredential,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialOrBuilder extends
        MessageLiteOrBuilder {
    int getSerialNumber();

    ByteString getEnvironmentPublicKey();
}
