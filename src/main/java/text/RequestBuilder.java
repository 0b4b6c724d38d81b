package text;

import java.util.Arrays;

/**
 * Helpers for reading credential blocks and printing them in reports.
 */
public final class RequestBuilder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private RequestBuilder() {
    }

    /**
     * The length bytes of data from offset, i.e. the block a reader steps over; a block that runs
     * past the end is cut at the end.
     */
    public static byte[] skip(byte[] data, int offset, int length) {
        int end = Math.min(data.length, offset + length);
        return Arrays.copyOfRange(data, offset, Math.max(offset, end));
    }

    /** Pads s on the left with '0' to at least width characters. */
    public static String padLeft(String s, int width) {
        return Strings.padLeft(s, width);
    }

    /** Upper-case hex, two digits per byte; null gives "". */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }
}
