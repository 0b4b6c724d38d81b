/*
 * Tells protobuf that an authorization type number is valid only when
 * NextGenCredential$AuthorizationType.forNumber returns a constant for it.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

public final class AuthorizationTypeVerifier implements Internal.EnumVerifier {
    public static final AuthorizationTypeVerifier INSTANCE = new AuthorizationTypeVerifier();

    @Override
    public final boolean isInRange(int i) {
        return NextGenCredential$AuthorizationType.forNumber(i) != null;
    }
}
