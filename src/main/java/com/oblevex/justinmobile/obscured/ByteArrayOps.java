package com.oblevex.justinmobile.obscured;

/** Byte array helpers of {@link ByteArrayHolder} and the protocol version read from a lock. */
public final class ByteArrayOps {

    public static byte[] appendByte(byte[] bytes, byte b) {
        return ByteUtils.appendByte(bytes, b);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        return ByteUtils.concat(a, b);
    }

    /** Reverses the array in place. */
    public static void reverseBytes(byte[] bytes) {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }
}
