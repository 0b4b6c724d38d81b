package jsonutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes fields of the network call logs; a failed write never disturbs the call being logged.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Writes value under key; null is written as JSON null so the log shows the field. */
    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null || key == null) {
            return;
        }
        try {
            obj.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // a non-finite number cannot be logged; the field is left out
        }
    }
}
