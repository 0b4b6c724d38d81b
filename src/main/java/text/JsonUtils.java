package text;

/**
 * Hex text for advertisement and scan logs.
 */
public final class JsonUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private JsonUtils() {
    }

    /** Upper-case hex, two digits per byte; null gives "null". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }
}
