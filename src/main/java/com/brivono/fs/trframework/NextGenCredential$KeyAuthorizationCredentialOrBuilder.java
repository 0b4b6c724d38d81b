package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message KeyAuthorizationCredential,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$KeyAuthorizationCredentialOrBuilder extends
        MessageLiteOrBuilder {
    int getAuthTypeValue();

    NextGenCredential$AuthorizationType getAuthType();

    int getDeviceSystemCodeOrSerialNumber();

    boolean hasOptions();

    NextGenCredential$KeyAuthorizationOptions getOptions();

    int getDeviceTimezoneOffsetInMinutesFromGMT();

    boolean hasExpirationStartTime();

    NextGenCredential$DeviceDateTime getExpirationStartTime();

    boolean hasExpirationEndTime();

    NextGenCredential$DeviceDateTime getExpirationEndTime();

    ByteString getEncryptedKCredentialSecretKeyByKsysorKboxMethodECB();

    int getCredentialSecretKeyVersionNumber();

    ByteString getEncryptedPayloadByKsysorKboxMethod1ByteCFB();
}
