/*
 * Protobuf lookup from a wire number to a connect-mode constant, delegating to forNumber.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

public final class EccConnectModeMap implements Internal.EnumLiteMap {
   @Override
   public final Internal.EnumLite findValueByNumber(int number) {
      return NextGenProtocol$EccConnectMode.forNumber(number);
   }
}
