package app.crypto.json;

import com.google.gson.reflect.TypeToken;

/**
 * <p>Type token for <tt>byte[]</tt> (byte array) to be used with <tt>Gson</tt>.</p>
 */
public final class BytesTypeToken extends TypeToken<byte[]> {
}
