/*
 * Static helpers for byte arrays: hex formatting, big- and little-endian conversion to and from
 * long, a 3-byte big-endian int encoding, bit shifts, OR, rotation and concatenation. No state is
 * shared between methods.
 */
package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteUtils {

    public static String byteToHex(byte b) {
        // Masking with 0xFF drops sign extension, so (byte) -1 prints as "FF" rather than a
        // negative value.
        return String.format("%02X", b & 0xFF);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        // A null side yields a copy of the other side; both null yields null.
        if (a == null) return copyBytes(b);
        if (b == null) return copyBytes(a);
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static String bytesToHex(@NonNull byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) builder.append(byteToHex(b));
        return builder.toString();
    }

    /**
     * Convert bytes[] to long [0] is the LSB
     */
    public static long bytesToLongLittleEndian(byte[] data) {
        long value = 0;
        for (int i = 0; i < data.length; i++) {
            // Byte i lands at bit 8*i: {0x01, 0x02} gives 0x0201 = 513. Only the first 8 bytes fit
            // in a long.
            value += ((long) data[i] & 0xffL) << (8 * i);
        }

        return value;
    }

    public static byte[] rotateBytes(byte[] bytes, ArrayUtils.Direction direction) {
        // Empty input gives null, and a single byte returns the same array; longer inputs get a
        // new array. LEFT turns {1,2,3} into {2,3,1}, and any other direction gives {3,1,2}.
        if (bytes.length == 0) return null;
        if (bytes.length == 1) return bytes;

        byte[] newBytes;
        if (direction == ArrayUtils.Direction.LEFT) {
            newBytes = new byte[bytes.length];
            byte first = bytes[0];
            System.arraycopy(bytes, 1, newBytes, 0, newBytes.length - 1);
            newBytes[newBytes.length - 1] = first;
        } else {
            newBytes = new byte[bytes.length];
            byte last = bytes[bytes.length - 1];
            System.arraycopy(bytes, 0, newBytes, 1, newBytes.length - 1);
            newBytes[0] = last;
        }
        return newBytes;
    }


    public static byte[] prependByte(byte b, byte[] array) {
        byte[] ret = new byte[array.length + 1];
        System.arraycopy(array, 0, ret, 1, array.length);
        ret[0] = b;
        return ret;
    }

    public static byte[] appendByte(byte[] a, byte b) {
        byte[] result = Arrays.copyOf(a, a.length + 1);
        result[result.length - 1] = b;
        return result;
    }

    public static byte[] copyBytes(byte[] a) {
        return (a == null ? null : a.clone());
    }

    public static byte[] longToBytes(long counter) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // ByteBuffer writes big-endian by default, so 1 becomes seven zero bytes followed by 0x01.
        buffer.putLong(counter);
        return buffer.array();
    }

    public static long bytesToLongBigEndian(byte[] data) {
        long value = 0;
        for (int i = 0; i < data.length; i++) {
            // The first byte is most significant: {0x01, 0x02} gives 258.
            value = (value << 8) + (data[i] & 0xff);
        }

        return value;
    }

    public static byte[] shiftBitsRight(byte[] data, int shiftBitCount) {
        byte[] shifted = new byte[data.length];
        // Traced for a 4-bit shift of {0xAB, 0xCD}: the masks are 0x0F and 0xF0, and the result is
        // {0x0A, 0xBC}.
        int shiftMod = shiftBitCount % 8;

        // Handle shifts of 0, 8, 16 etc bits
        if (shiftBitCount == 0)
            shiftMod = 0;
        else if (shiftMod == 0)
            shiftMod = 8;

        int byteShift = shiftBitCount / 8;
        int bitsLeft = 8 - shiftMod;
        byte bMask = (byte) ((1 << bitsLeft) - 1);
        byte bMask2 = (byte) ~bMask;

        for (int i = 0; i < byteShift; i++)
            shifted[i] = 0;

        // Whole-byte shifts run as an 8-bit shift from one byte earlier: shifting {0xAB, 0xCD} by
        // 8 gives bitsLeft 0 and bMask 0, which yields {0x00, 0xAB}. A shift of 0 gives bMask
        // 0xFF, which copies the input.
        if (byteShift != 0 && shiftMod == 8)
            byteShift--;

        for (int i = byteShift; i < data.length; i++) {
            int nA = i - byteShift;
            int nB = nA - 1;

            byte bit1 = (nB >= 0 && nB < data.length) ? data[nB] : 0;
            byte bit2 = (nA >= 0 && nA < data.length) ? data[nA] : 0;

            shifted[i] = (byte) (((bit1 << bitsLeft) & bMask2) | ((bit2 >> shiftMod) & bMask));
        }

        return shifted;
    }


    public static byte[] or(byte[] a, byte[] b) {
        // Arrays of different lengths give null instead of a result.
        if (a.length != b.length) return null;

        byte[] result = new byte[a.length];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) (a[i] | b[i]);

        return result;
    }

    public static byte[] intToBytes3(int _val) {
        // The low 24 bits are written big-endian and higher bits are dropped: 300 gives {0x00,
        // 0x01, 0x2C}.
        byte[] ret = new byte[3];
        ret[2] = (byte) (_val & 0xFF);
        ret[1] = (byte) ((_val >> 8) & 0xFF);
        ret[0] = (byte) ((_val >> 16) & 0xFF);
        return ret;
    }
}
