package format;

/**
 * Hex text of frames for the protocol logs.
 */
public final class RequestBuilder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private RequestBuilder() {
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
