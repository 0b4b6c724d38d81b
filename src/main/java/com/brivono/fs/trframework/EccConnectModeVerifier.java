/*
 * Protobuf enum verifier that accepts a number only when the connect-mode forNumber lookup returns
 * a constant.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

public final class EccConnectModeVerifier implements Internal.EnumVerifier {
   public static final EccConnectModeVerifier INSTANCE = new EccConnectModeVerifier();

   @Override
   public final boolean isInRange(int number) {
      return NextGenProtocol$EccConnectMode.forNumber(number) != null;
   }
}
