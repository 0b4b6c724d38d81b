package request;

/**
 * Text dumps of key material and flag words for the broker config report.
 */
public final class RequestBuilder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private RequestBuilder() {
    }

    /** Bytes as space-separated upper-case hex pairs, e.g. "0A 1B"; null gives "null". */
    public static String dumpBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** The low 16 bits as binary, most significant first, e.g. 5 gives "0000000000000101". */
    public static String formatBits(int bits) {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 15; i >= 0; i--) {
            sb.append(((bits >> i) & 1) != 0 ? '1' : '0');
        }
        return sb.toString();
    }
}
