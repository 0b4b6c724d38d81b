package requests;

import android.os.PowerManager;

import com.brivono.fs.trframework.DKOperationRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the operation request a host session's status starts with, and the JSON requests and
 * response fields of the card SDK's online exchanges (same field names as CardTransferSession
 * writes itself: "PublicKey", "Data", "IV", "DataHash", "StatusCode", "UUID", ...).
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /** A new request with the framework's default settings and no device yet. */
    public static DKOperationRequest build() {
        return new DKOperationRequest();
    }

    /** Held while the screen is off so a running card exchange can finish (ScreenStateReceiver). */
    public static PowerManager.WakeLock wakeLock;

    /** The status round's plain payload: status code, device info and optional card data. */
    public static String buildPayload(int statusCode, String deviceInfo, String cardData) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("StatusCode", String.valueOf(statusCode));
            payload.put("DeviceInfo", deviceInfo);
            if (cardData != null && !cardData.isEmpty()) {
                payload.put("VCardData", cardData);
            }
        } catch (JSONException e) {
            return null;
        }
        return payload.toString();
    }

    /** An encrypted request: who sends it, the Base64 cipher text, its hash and the IV. */
    public static String buildPayload(String token, String data, String dataHash, String iv) {
        return buildSignedRequest(token, data, dataHash, iv);
    }

    /**
     * The envelope ServerReporter writes by hand for its second round: "AccessToken", "Data",
     * "DataHash", "IV"; null on a JSON error.
     */
    public static String buildSignedRequest(String token, String data, String dataHash, String iv) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("AccessToken", token);
            payload.put("Data", data);
            payload.put("DataHash", dataHash);
            payload.put("IV", iv);
        } catch (JSONException e) {
            return null;
        }
        return payload.toString();
    }

    /**
     * The list of card UUIDs a report or card exchange is about, numbered from 1 as in the
     * server's "UUIDList" ({"1": uuid}, {"2": uuid}, ...). A state of -99 (or -1) and a null or
     * empty data field are left out; null on a JSON error, and then callers send nothing.
     */
    public static String buildRequest(List uuids, int state, String cardData, boolean withCards) {
        JSONObject request = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            if (uuids != null) {
                int index = 1;
                for (Object uuid : uuids) {
                    JSONObject entry = new JSONObject();
                    entry.put(String.valueOf(index++), String.valueOf(uuid));
                    list.put(entry);
                }
            }
            request.put("UUIDList", list);
            if (state != -99 && state != -1) {
                request.put("State", String.valueOf(state));
            }
            if (cardData != null && !cardData.isEmpty()) {
                request.put("VCardData", cardData);
            }
            request.put("IncludeCards", withCards ? "1" : "0");
        } catch (JSONException e) {
            return null;
        }
        return request.toString();
    }

    /** The server's DH public key (hex) from a response line. */
    public static String extractKeyHex(String response) {
        return field(response, "PublicKey");
    }

    /** The Base64 cipher text of a response line. */
    public static String extractPayload(String response) {
        return field(response, "Data");
    }

    /** The hex IV of a response line. */
    public static String extractIv(String response) {
        return field(response, "IV");
    }

    /** The hex digest of the plain text, checked against the decrypted data. */
    public static String extractHash(String response) {
        return field(response, "DataHash");
    }

    /** The server time of a (decrypted) response, or null when it holds none. */
    public static String extractTime(String response) {
        return field(response, "ServerTime");
    }

    /** The server time a visitor card's window is compared with. */
    public static String parseVisitorTime(String json) {
        return extractTime(json);
    }

    /** "StatusCode" of a decrypted response; 10 (bad data) when it is missing or unreadable. */
    public static int getStatusCode(String json) {
        return intField(json, "StatusCode", 10);
    }

    /** "ResponseType" of a decrypted response: 1 = no card follows, 0 = card data; -1 if absent. */
    public static int getResponseType(String json) {
        return intField(json, "ResponseType", -1);
    }

    /**
     * Whether a session result id asks for the card table to be read again: any id other than
     * 0 (OK) means the reader changed a card's state.
     */
    public static boolean needsReload(int id) {
        return id != 0;
    }

    /** A string field of a JSON text, null when the text or the field is missing. */
    private static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.has(name) ? object.getString(name) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** An int field that servers send as a number or as a numeric string. */
    private static int intField(String json, String name, int fallback) {
        String value = field(json, name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
