package com.brivono.fs.trframework;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message UpdateEnvironmentPublicKeyCommandInEccMode,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenProtocol$UpdateEnvironmentPublicKeyCommandInEccModeOrBuilder extends
        MessageLiteOrBuilder {
    boolean hasIdentity();

    NextGenCredential$KeyIdentityCredential getIdentity();

    boolean hasConfiguration();

    NextGenCredential$KeyConfigurationCredential getConfiguration();

    boolean hasUpdateEnvironmentPublicKeyCredential();

    NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature getUpdateEnvironmentPublicKeyCredential();
}
