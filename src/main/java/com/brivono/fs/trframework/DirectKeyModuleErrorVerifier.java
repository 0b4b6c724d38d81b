/*
 * Protobuf enum verifier: a number is in range exactly when the module error enum's forNumber
 * lookup finds a constant.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

public final class DirectKeyModuleErrorVerifier implements Internal.EnumVerifier {
   public static final DirectKeyModuleErrorVerifier INSTANCE = new DirectKeyModuleErrorVerifier();

   @Override
   public final boolean isInRange(int number) {
      return NextGenProtocol$DirectKeyModuleError.forNumber(number) != null;
   }
}
