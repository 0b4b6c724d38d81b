package encoding;

/**
 * Encodes the values written to the lock's module info region and decodes the ids of the scan
 * string.
 */
public final class RequestBuilder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private RequestBuilder() {
    }

    /**
     * Packs a 7-digit access code as BCD into 4 bytes, first digit in the high nibble of byte 0,
     * the unused last nibble set to 0xF. A non-digit character is stored as 0xF as well.
     */
    public static byte[] encode(String accessCode) {
        byte[] out = new byte[4];
        for (int i = 0; i < 8; i++) {
            int nibble = 0xF;
            if (i < accessCode.length()) {
                int digit = Character.digit(accessCode.charAt(i), 10);
                if (digit >= 0) {
                    nibble = digit;
                }
            }
            out[i / 2] |= (byte) ((i & 1) == 0 ? nibble << 4 : nibble);
        }
        return out;
    }

    /** The buffer as upper-case hex, for the write log. */
    public static String format(byte[] data) {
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

    /** Hex text of either case to bytes; null, odd length or a non-hex digit gives null. */
    public static byte[] decodeBytes(String hex) {
        if (hex == null || (hex.length() & 1) != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
