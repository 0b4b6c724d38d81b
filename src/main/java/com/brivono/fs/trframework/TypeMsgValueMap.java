package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * Protobuf lookup of TypeMsg by wire number, handed to the lite runtime through
 * internalGetValueMap; unknown numbers give null, just as forNumber does.
 */
public final class TypeMsgValueMap implements Internal.EnumLiteMap<NextGenProtocol$TypeMsg> {
    @Override
    public NextGenProtocol$TypeMsg findValueByNumber(int number) {
        return NextGenProtocol$TypeMsg.forNumber(number);
    }
}
