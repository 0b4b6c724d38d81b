package util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Decodes text and ids stored in the lock's config regions and advertisements.
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /**
     * A fixed-length ASCII field (such as the 4-character module code written by
     * CommandBuilder.writeString); the zero padding is dropped and an empty field gives null.
     */
    public static String readInt(byte[] data, int offset, int length) {
        String text = decodeString(data, offset, length);
        return text.isEmpty() ? null : text;
    }

    /** UTF-8 text of length bytes from offset, cut at the first zero byte. */
    public static String decodeString(byte[] data, int offset, int length) {
        int end = offset;
        int limit = Math.min(data.length, offset + length);
        while (end < limit && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** The canonical UUID text of 16 bytes (first byte most significant); other lengths give null. */
    public static String bytesToUuid(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }
}
