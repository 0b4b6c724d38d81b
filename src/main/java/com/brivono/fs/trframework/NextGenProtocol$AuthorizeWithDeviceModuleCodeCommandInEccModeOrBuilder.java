package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message AuthorizeWithDeviceModuleCodeCommandInEccMode,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenProtocol$AuthorizeWithDeviceModuleCodeCommandInEccModeOrBuilder extends
        MessageLiteOrBuilder {
    boolean hasIdentity();

    NextGenCredential$KeyIdentityCredential getIdentity();

    boolean hasConfiguration();

    NextGenCredential$KeyConfigurationCredential getConfiguration();

    boolean hasAuthorization();

    NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization();

    ByteString getEncryptedDeviceCodeByKUserDeviceSecretKeyMethodECB();

    boolean hasKeyDateTime();

    NextGenCredential$DeviceDateTime getKeyDateTime();
}
