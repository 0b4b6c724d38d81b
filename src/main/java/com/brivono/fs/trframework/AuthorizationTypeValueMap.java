package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * Protobuf lookup of AuthorizationType by wire number, handed to the lite runtime through
 * internalGetValueMap; unknown numbers give null, just as forNumber does.
 */
public final class AuthorizationTypeValueMap implements Internal.EnumLiteMap<NextGenCredential$AuthorizationType> {
    @Override
    public NextGenCredential$AuthorizationType findValueByNumber(int number) {
        return NextGenCredential$AuthorizationType.forNumber(number);
    }
}
