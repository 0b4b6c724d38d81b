/*
 * Protobuf enum verifier: a number is in range exactly when the credential type's forNumber
 * returns a constant.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

public final class CredentialTypeVerifier implements Internal.EnumVerifier {
    public static final CredentialTypeVerifier INSTANCE = new CredentialTypeVerifier();

    @Override // com.google.protobuf.Internal.EnumVerifier
    public final boolean isInRange(int i) {
        return NextGenCredential$CredentialType.forNumber(i) != null;
    }
}
