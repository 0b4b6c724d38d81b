package app.codec;

import java.util.Arrays;

/**
 * Base64 utility class for encoding binary data to Base64 format.
 * This implementation provides two modes of encoding:
 * <ul>
 *   <li>Standard Base64 (RFC 4648): Uses {@code +} and {@code /} characters and {@code =} for padding.</li>
 *   <li>URL-safe Base64: Uses {@code -} and {@code _} instead of {@code +}/{@code /} and omits padding.</li>
 * </ul>
 *
 * <p><strong>Thread safety:</strong> This class is thread-safe as all methods are static and
 * operate on local data structures; decode tables are read-only after initialization.</p>
 */
public abstract class Base64Codec {

    /**
     * Standard Base64 alphabet (RFC 4648).
     * Uses '+' and '/' as the last two characters.
     */
    public static final char[] STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * URL-safe Base64 alphabet (RFC 4648 §5).
     * Uses '-' and '_' as the last two characters.
     */
    public static final char[] URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    /**
     * Pre-computed decode table for standard Base64 (index = ASCII value, value = 6-bit sextet).
     */
    public static final int[] STANDARD_DECODE_TABLE = new int[256];

    /**
     * Pre-computed decode table for URL-safe Base64 (index = ASCII value, value = 6-bit sextet).
     */
    public static final int[] URL_SAFE_DECODE_TABLE = new int[256];

    /**
     * Static initializer: builds the two decode tables once per JVM load.
     */
    static {
        // Initialize standard decode table
        Arrays.fill(STANDARD_DECODE_TABLE, -1);
        // Every alphabet character is ASCII, so its code is a valid index into the 256-entry
        // table; codes not listed keep -1.
        for (int i = 0; i < STANDARD_ALPHABET.length; i++) {
            STANDARD_DECODE_TABLE[STANDARD_ALPHABET[i]] = i;
        }
        // Padding maps to sextet 0 rather than -1, so countInvalidChars accepts '=' anywhere in
        // the string.
        STANDARD_DECODE_TABLE['='] = 0; // Padding character

        // Initialize URL-safe decode table
        Arrays.fill(URL_SAFE_DECODE_TABLE, -1);
        for (int i = 0; i < URL_SAFE_ALPHABET.length; i++) {
            URL_SAFE_DECODE_TABLE[URL_SAFE_ALPHABET[i]] = i;
        }
        URL_SAFE_DECODE_TABLE['='] = 0; // Padding character
    }

    /**
     * Counts the characters that belong to neither the standard nor the URL-safe alphabet
     * (padding counts as valid).
     *
     * @param s The string to validate
     * @return Number of invalid characters found
     */
    public static int countInvalidChars(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A character counts only if neither table knows it, so a string mixing '+' and '-'
            // reports no invalid characters.
            if (c >= STANDARD_DECODE_TABLE.length
                    || (STANDARD_DECODE_TABLE[c] == -1 && URL_SAFE_DECODE_TABLE[c] == -1)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Encodes a byte array to a Base64 string using the selected alphabet.
     * <p>
     * Standard vs URL-safe mode:
     * <ul>
     *   <li>Standard mode (urlSafe=false): Uses {@code +} and {@code /} characters, includes padding.</li>
     *   <li>URL-safe mode (urlSafe=true): Uses {@code -} and {@code _} characters, omits padding.</li>
     * </ul>
     *
     * @param data    The binary data to encode; null or empty gives an empty string
     * @param urlSafe Whether to use URL-safe alphabet and omit padding
     * @return Base64 encoded string
     * @implNote This implementation uses the 3-byte → 24-bit expansion method:
     * <ol>
     *   <li>Groups input into chunks of 3 bytes (24 bits).</li>
     *   <li>Splits each 24‑bit chunk into four 6‑bit values.</li>
     *   <li>Maps each 6‑bit value to a character from the selected alphabet.</li>
     * </ol>
     */
    public static String encode(byte[] data, boolean urlSafe) {
        int written = 0;
        final int n = data != null ? data.length : 0;
        // Output length, e.g. n = 5: URL-safe gives 4*1 + (1+2) = 7 chars, standard gives
        // 4*((5-1)/3+1) = 8. The n == 0 guard is needed because the standard formula yields 4 for
        // zero bytes.
        final char[] output = new char[n == 0 ? 0 : urlSafe
                ? 4 * (n / 3) + (n % 3 != 0 ? 1 + n % 3 : 0) // URL-safe: no padding
                : 4 * ((n - 1) / 3 + 1)];                      // Standard: with padding

        // Bytes covered by whole 3-byte groups; for n = 5 this is 3, leaving 2 for the tail.
        int triplesInClear = n - (n % 3);
        int pos = 0;
        while (pos < triplesInClear) {
            // Masking with 0xff stops negative bytes from sign-extending into the higher bits.
            int input = ((data[pos++] & 0xff) << 16) |
                    ((data[pos++] & 0xff) << 8) |
                    (data[pos++] & 0xff);
            if (urlSafe) {
                // URL-safe: no padding needed
                output[written++] = URL_SAFE_ALPHABET[(input >>> 18) & 0x3f];
                output[written++] = URL_SAFE_ALPHABET[(input >>> 12) & 0x3f];
                output[written++] = URL_SAFE_ALPHABET[(input >>> 6) & 0x3f];
                output[written++] = URL_SAFE_ALPHABET[input & 0x3f];
            } else {
                output[written++] = STANDARD_ALPHABET[(input >>> 18) & 0x3f];
                output[written++] = STANDARD_ALPHABET[(input >>> 12) & 0x3f];
                output[written++] = STANDARD_ALPHABET[(input >>> 6) & 0x3f];
                output[written++] = STANDARD_ALPHABET[input & 0x3f];
            }
        }

        int leftover = n - triplesInClear;
        if (leftover > 0) {
            // Tail bytes are packed into 18 bits: the first byte at bits 10-17, the second (if
            // any) at bits 2-9, low bits zero. The top sextet, input >> 12, is at most 0x3F, so it
            // needs no mask.
            int input = ((data[triplesInClear] & 0xff) << 10) |
                    (leftover == 2 ? ((data[n - 1] & 0xff) << 2) : 0);

            if (urlSafe) {
                if (leftover == 2) {
                    output[written++] = URL_SAFE_ALPHABET[input >> 12];
                    output[written++] = URL_SAFE_ALPHABET[(input >>> 6) & 0x3f];
                    output[written++] = URL_SAFE_ALPHABET[input & 0x3f];
                } else { // leftover == 1
                    output[written++] = URL_SAFE_ALPHABET[input >> 12];
                    output[written++] = URL_SAFE_ALPHABET[(input >>> 6) & 0x3f];
                }
            } else {
                output[written++] = STANDARD_ALPHABET[input >> 12];
                output[written++] = STANDARD_ALPHABET[(input >>> 6) & 0x3f];
                // One leftover byte gives two characters plus "==", two give three plus one "=".
                output[written++] = leftover == 2 ? STANDARD_ALPHABET[input & 0x3f] : '=';
                output[written++] = '=';
            }
        }

        // Every slot is written, so the length computed above must match the writes exactly.
        return new String(output);
    }

}
