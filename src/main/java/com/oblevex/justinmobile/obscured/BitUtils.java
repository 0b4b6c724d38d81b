package com.oblevex.justinmobile.obscured;

/** Big-endian bit operations on byte arrays, for the BER tag numbers of {@link AuditSerializer}. */
public final class BitUtils {

    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] and(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (a[i] & b[i]);
        }
        return result;
    }

    /** The array as one big-endian number, shifted left by the given bits (high bits drop out). */
    public static byte[] shiftLeft(byte[] data, int bits) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int next = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            result[i] = (byte) (((data[i] & 0xFF) << bits) | (next >>> (8 - bits)));
        }
        return result;
    }
}
