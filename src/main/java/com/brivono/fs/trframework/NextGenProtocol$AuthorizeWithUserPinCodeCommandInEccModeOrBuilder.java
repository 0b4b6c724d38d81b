package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message AuthorizeWithUserPinCodeCommandInEccMode,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenProtocol$AuthorizeWithUserPinCodeCommandInEccModeOrBuilder extends
        MessageLiteOrBuilder {
    boolean hasIdentity();

    NextGenCredential$KeyIdentityCredential getIdentity();

    boolean hasConfiguration();

    NextGenCredential$KeyConfigurationCredential getConfiguration();

    boolean hasAuthorization();

    NextGenCredential$KeyAuthorizationCredentialWithSignature getAuthorization();

    ByteString getEncryptedPINByKUserDeviceSecretKeyMethodECB();

    int getAccessCode();

    int getClockAjustment();
}
