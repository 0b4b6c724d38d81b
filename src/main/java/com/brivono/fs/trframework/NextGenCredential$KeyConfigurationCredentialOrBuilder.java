package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side of the message KeyConfigurationCredential,
 * shared by the message and its Builder so callers can read either one the same way.
 */
public interface NextGenCredential$KeyConfigurationCredentialOrBuilder extends
        MessageLiteOrBuilder {
    int getEncryptedPINCMACByKCredentialSecretKeyMethodECBMAC();

    ByteString getEncryptedKUserDeviceSecretKeyByKCredentialSecretKeyMethodECB();

    boolean hasOptions();

    NextGenCredential$KeyConfigurationOptions getOptions();

    int getTimezoneOffsetInMinutesFromGMT();

    boolean hasExpirationStartTime();

    NextGenCredential$DeviceDateTime getExpirationStartTime();

    boolean hasExpirationEndTime();

    NextGenCredential$DeviceDateTime getExpirationEndTime();
}
