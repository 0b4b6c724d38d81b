package utils;

import java.util.Arrays;

/**
 * Copies of command frame buffers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** A copy of data; null stays null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /** Bytes from (inclusive) to (exclusive) of data. */
    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
