package arrays;

import java.util.Arrays;

/**
 * Defensive copies of byte arrays taken from advertisements, so later scans cannot change a
 * stored config.
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** A copy of data; null stays null. */
    public static byte[] copyOf(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }
}
