/*
 * Defines a protobuf-lite enum with three codes, 0, 8 and 9. forNumber maps each of these to its
 * constant and returns null for any other number, including -1. getNumber returns a constant's
 * code and throws for UNRECOGNIZED.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.Internal;

    public enum NextGenProtocol$EccConnectMode implements Internal.EnumLite {
        ReservedEccConnectMode(0),
        Key(8),
        Base(9),
        UNRECOGNIZED(-1),
        ;

        public static final int ReservedEccConnectMode_VALUE = 0;
        public static final int Key_VALUE = 8;
        public static final int Base_VALUE = 9;


        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }


        @Deprecated
        public static NextGenProtocol$EccConnectMode valueOf(int value) {
            return forNumber(value);
        }


        public static NextGenProtocol$EccConnectMode forNumber(int value) {
            switch (value) {
                case 0: return ReservedEccConnectMode;
                case 8: return Key;
                case 9: return Base;
                // Numbers 1 to 7 and anything above 9 have no constant, so, for example,
                // forNumber(7) returns null.
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<NextGenProtocol$EccConnectMode>
        internalGetValueMap() {
            return valueMap;
        }

        public static final EccConnectModeMap valueMap = new EccConnectModeMap();

        public static Internal.EnumVerifier
        internalGetVerifier() {
            return EccConnectModeVerifier.INSTANCE;
        }

        public final int value;

        NextGenProtocol$EccConnectMode(int value) {
            this.value = value;
        }
    }
