package codec;

import android.util.Base64;

/**
 * Base64 text for binary fields of stored devices (auth cookies, battery status, tethering
 * ids). Encoding has no line breaks; decoding accepts any Base64 and gives null for bad text.
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /**
     * Loads the codec before a status object is filled. The codec keeps no state, so there is
     * nothing else to prepare.
     */
    public static void init() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String toBase64(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] toBytes(String text) {
        return decode(text);
    }
}
