package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * Protobuf lookup of CredentialType by wire number, handed to the lite runtime through
 * internalGetValueMap; unknown numbers give null, just as forNumber does.
 */
public final class CredentialTypeValueMap implements Internal.EnumLiteMap<NextGenCredential$CredentialType> {
    @Override
    public NextGenCredential$CredentialType findValueByNumber(int number) {
        return NextGenCredential$CredentialType.forNumber(number);
    }
}
