package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers for the framework's small models (owners, meterings, timed access, flash
 * progress). Reads never throw: a missing key, JSON null or a value of another type gives the
 * default, or null for the boxed getters.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Parses JSON text; null or malformed text gives an empty object so fields keep defaults. */
    public static JSONObject parseJson(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                // falls through to the empty object
            }
        }
        return new JSONObject();
    }

    private static Object raw(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        return obj.opt(key);
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        Object v = raw(obj, key);
        return v == null ? defaultValue : v.toString();
    }

    /** Null when absent, so optional ids stay unset. */
    public static Long getLong(JSONObject obj, String key) {
        Object v = raw(obj, key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        Long v = getLong(obj, key);
        return v == null ? defaultValue : v.intValue();
    }

    public static int safeGetInt(JSONObject obj, String key, int defaultValue) {
        return getInt(obj, key, defaultValue);
    }

    /** Absent or non-numeric gives 0. */
    public static double getDouble(JSONObject obj, String key) {
        Object v = raw(obj, key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }
        return 0.0;
    }

    public static Boolean getBoolean(JSONObject obj, String key) {
        Object v = raw(obj, key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return Boolean.valueOf(s);
            }
        }
        return null;
    }

    /** Absent or non-boolean gives false. */
    public static boolean safeGetBoolean(JSONObject obj, String key) {
        return Boolean.TRUE.equals(getBoolean(obj, key));
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        Object v = raw(obj, key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public static JSONObject safeGetJsonObject(JSONObject obj, String key) {
        return getJsonObject(obj, key);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        Object v = raw(obj, key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    /** The array's object entries in order; other entries are skipped, null gives an empty list. */
    public static ArrayList<JSONObject> toObjectList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Writes value under key; null is written as JSON null so the key stays present. */
    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null || key == null) {
            return;
        }
        try {
            obj.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // a non-finite number cannot be stored; the key is left out
        }
    }

    /** Like put, but a null value leaves the key out. */
    public static void safePut(JSONObject obj, String key, Object value) {
        if (value != null) {
            put(obj, key, value);
        }
    }

    public static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
