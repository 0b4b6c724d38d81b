/*
 * Protobuf enum verifier: a number is in range exactly when NextGenProtocol$TypeMsg.forNumber
 * finds a constant for it.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

// Validates protobuf message type numbers.
public final class TypeMsgVerifier implements Internal.EnumVerifier {
    public static final TypeMsgVerifier VERIFIER = new TypeMsgVerifier();

    @Override
    public final boolean isInRange(int i) {
        return NextGenProtocol$TypeMsg.forNumber(i) != null;
    }
}
