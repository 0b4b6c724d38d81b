package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

/**
 * Protobuf lookup of DirectKeyModuleError by wire number, handed to the lite runtime through
 * internalGetValueMap; unknown numbers give null, just as forNumber does.
 */
public final class DirectKeyModuleErrorValueMap implements Internal.EnumLiteMap<NextGenProtocol$DirectKeyModuleError> {
    @Override
    public NextGenProtocol$DirectKeyModuleError findValueByNumber(int number) {
        return NextGenProtocol$DirectKeyModuleError.forNumber(number);
    }
}
