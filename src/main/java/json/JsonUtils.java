package json;

import android.util.Base64;

import com.brivono.fs.trframework.CryptoSession;
import com.brivono.fs.trframework.JsonModel;
import com.brivono.fs.trframework.TRError;

import failure.FailureInfo;
import results.ResponseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JSON, hex and Base64 helpers shared by the TR framework models, plus the payload crypto of the
 * ECC session. Readers are lenient: a missing key, JSON null or a value of the wrong type gives
 * the default (or null for the boxed getters) instead of throwing, so a model written by an older
 * version still loads.
 */
public final class JsonUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Status handed back when an ECC response cannot be decoded (the framework's comm failure). */
    public static final int DECODE_FAILED = 39441;

    private JsonUtils() {
    }

    // region Parsing

    /** Parses JSON text; null or malformed text gives null. */
    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        return parse(text);
    }

    public static JSONObject parseJsonObject(String text) {
        return parse(text);
    }

    // endregion

    // region Readers

    /** The raw value, or null when the object or key is missing or holds JSON null. */
    private static Object raw(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        return obj.opt(key);
    }

    private static Long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) v).trim());
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Double toDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if ("true".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return null;
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        Object v = raw(obj, key);
        return v == null ? defaultValue : v.toString();
    }

    public static String optString(JSONObject obj, String key, String defaultValue) {
        return getString(obj, key, defaultValue);
    }

    /** Boxed read: null when absent, so optional model fields stay unset. */
    public static Long getLong(JSONObject obj, String key) {
        return toLong(raw(obj, key));
    }

    public static long getLong(JSONObject obj, String key, long defaultValue) {
        Long v = getLong(obj, key);
        return v == null ? defaultValue : v;
    }

    public static Long optLong(JSONObject obj, String key) {
        return getLong(obj, key);
    }

    /** Reads a counter that the advertisement stores as an optional int. */
    public static Integer readLong(JSONObject obj, String key) {
        Long v = getLong(obj, key);
        return v == null ? null : v.intValue();
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        Long v = getLong(obj, key);
        return v == null ? defaultValue : v.intValue();
    }

    public static int optInt(JSONObject obj, String key, int defaultValue) {
        return getInt(obj, key, defaultValue);
    }

    public static Integer getInteger(JSONObject obj, String key) {
        Long v = getLong(obj, key);
        return v == null ? null : v.intValue();
    }

    public static Double getDouble(JSONObject obj, String key) {
        return toDouble(raw(obj, key));
    }

    public static Double optDouble(JSONObject obj, String key) {
        return getDouble(obj, key);
    }

    /** Primitive read for coordinates and accuracies: absent gives 0. */
    public static double getDecimal(JSONObject obj, String key) {
        Double v = getDouble(obj, key);
        return v == null ? 0.0 : v;
    }

    public static Boolean getBoolean(JSONObject obj, String key) {
        return toBoolean(raw(obj, key));
    }

    public static Boolean optBoolean(JSONObject obj, String key) {
        return getBoolean(obj, key);
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        Object v = raw(obj, key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return v instanceof String ? parse((String) v) : null;
    }

    public static JSONObject optJsonObject(JSONObject obj, String key) {
        return getJsonObject(obj, key);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        Object v = raw(obj, key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            try {
                return new JSONArray((String) v);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /** The value when it is of the requested type, otherwise null. */
    public static <T> T getObject(Class<T> type, JSONObject obj, String key) {
        Object v = raw(obj, key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public static <T> T getValue(Class<T> type, JSONObject obj, String key) {
        return getObject(type, obj, key);
    }

    public static <T> T getTyped(Class<T> type, JSONObject obj, String key) {
        return getObject(type, obj, key);
    }

    /** Bytes stored as Base64 text (the server's and {@link #encodeBytes}'s encoding). */
    public static byte[] getByteArray(JSONObject obj, String key) {
        return decodeBytes(getString(obj, key, null));
    }

    public static byte[] getBase64(JSONObject obj, String key) {
        return decodeBytes(getString(obj, key, null));
    }

    // endregion

    // region Writers

    /**
     * Writes value under key; a null value is written as JSON null so the key stays present, and
     * bytes are written as Base64 text, the form getByteArray and decodeBytes read.
     */
    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null || key == null) {
            return;
        }
        try {
            if (value instanceof byte[]) {
                obj.put(key, encodeBytes((byte[]) value));
                return;
            }
            obj.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // NaN or infinite numbers cannot be stored; the key is left out.
        }
    }

    /** Writes value under key, leaving the key out when value is null. */
    public static void putValue(JSONObject obj, String key, Object value) {
        if (value != null) {
            put(obj, key, value);
        }
    }

    /** Enum-keyed variant: the constant's name is the key. */
    public static void putLong(JSONObject obj, Enum<?> key, long value) {
        put(obj, key.name(), value);
    }

    /** Writes the models of list as an array of their JSON objects. */
    public static void putArray(JSONObject obj, String key, List<? extends JsonModel> list) {
        if (list == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (JsonModel model : list) {
            if (model != null) {
                array.put(model.toJsonObject());
            }
        }
        put(obj, key, array);
    }

    /** Writes a list of plain values (or models) as a JSON array; null leaves the key out. */
    public static void putList(JSONObject obj, String key, List<?> list) {
        if (list == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(item instanceof JsonModel ? ((JsonModel) item).toJsonObject() : toJsonValue(item));
        }
        put(obj, key, array);
    }

    /** JSON null for a null value, the value itself otherwise. */
    public static Object toJsonValue(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    // endregion

    // region Collections

    /** Reads an array of model objects; entries that are not objects are skipped. */
    public static <T extends JsonModel> ArrayList<T> fromJsonArray(Class<T> type, JSONArray array) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                T model = type.getDeclaredConstructor().newInstance();
                model.fillFromJson(item);
                list.add(model);
            } catch (ReflectiveOperationException e) {
                return list;
            }
        }
        return list;
    }

    /** The array's entries in order; JSON null entries become null. */
    public static ArrayList toList(JSONArray array) {
        ArrayList list = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.opt(i));
            }
        }
        return list;
    }

    /** Flattens an object to key and text pairs; null gives an empty map. */
    public static HashMap<String, String> toMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<>();
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, obj.isNull(k) ? null : String.valueOf(obj.opt(k)));
            }
        }
        return map;
    }

    public static HashMap<String, String> toStringMap(JSONObject obj) {
        return toMap(obj);
    }

    public static String join(List<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    // endregion

    // region Text and bytes

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True when s has at least one non-whitespace character. */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** Upper-case hex, two digits per byte; null gives null. */
    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    /** Parses hex of either case; null, odd length or a non-hex digit gives null. */
    public static byte[] hexToBytes(String hex) {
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

    /** Base64 without line breaks; null gives null. {@link #decodeBytes} reads it back. */
    public static String encodeBytes(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // endregion

    // region Log text

    public static String describe(Object value) {
        return String.valueOf(value);
    }

    public static String describeBytes(byte[] data) {
        return data == null ? "null" : toHex(data);
    }

    public static String describeError(TRError error) {
        return error == null ? "no error" : error.toString();
    }

    public static String logFailure(FailureInfo failure) {
        return failure == null ? "no failure" : failure.toString();
    }

    // endregion

    // region ECC session payloads

    /**
     * Encrypts an ECC-mode payload with the session key: AES/CBC/PKCS5Padding, the IV being the
     * first 16 bytes of the SHA-256 of the IV seed (zeros without a seed). {@link #decodeResponse}
     * undoes it with the same keys. Without a session key the payload goes out as it is.
     */
    public static byte[] encodePayload(CryptoSession keys, byte[] payload) {
        if (payload == null || keys == null || keys.sessionKey == null) {
            return payload;
        }
        try {
            return sessionCipher(keys, Cipher.ENCRYPT_MODE).doFinal(payload);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts a response from {@link #encodePayload}'s scheme; failure gives DECODE_FAILED. */
    public static ResponseResult decodeResponse(CryptoSession keys, byte[] response) {
        if (response == null) {
            return new ResponseResult(DECODE_FAILED, null);
        }
        if (keys == null || keys.sessionKey == null) {
            return new ResponseResult(0, response);
        }
        try {
            return new ResponseResult(0, sessionCipher(keys, Cipher.DECRYPT_MODE).doFinal(response));
        } catch (Exception e) {
            return new ResponseResult(DECODE_FAILED, null);
        }
    }

    private static Cipher sessionCipher(CryptoSession keys, int mode) throws Exception {
        byte[] iv = new byte[16];
        if (keys.ivSeed != null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keys.ivSeed);
            iv = Arrays.copyOf(digest, 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keys.sessionKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    // endregion
}
