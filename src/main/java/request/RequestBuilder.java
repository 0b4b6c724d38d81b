package request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text dumps of key material and flag words for the broker config report, and the requests of
 * the card SDK's card-session and update rounds (field names as in requests.RequestBuilder).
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

    /** First round of a DH exchange: our public key (hex), who we are, and optional extra data. */
    public static String buildInitRequest(String publicKeyHex, String token, String extra) {
        JSONObject request = new JSONObject();
        try {
            request.put("PublicKey", publicKeyHex);
            request.put("UUID", token);
            if (extra != null) {
                request.put("Data", extra);
            }
        } catch (JSONException e) {
            return null;
        }
        return request.toString();
    }

    /** The update job's opening request: public key, app id and how many cards it asks about. */
    public static String buildRequest(String publicKeyHex, String appId, String count) {
        JSONObject request = new JSONObject();
        try {
            request.put("PublicKey", publicKeyHex);
            request.put("AppId", appId);
            request.put("Count", count);
        } catch (JSONException e) {
            return null;
        }
        return request.toString();
    }

    /** The card list of a card session; same layout as the report requests. */
    public static String buildCardPayload(List uuids, int state, String cardData, boolean withCards) {
        return requests.RequestBuilder.buildRequest(uuids, state, cardData, withCards);
    }

    /** An encrypted card-session request: sender, Base64 cipher text, hash and IV. */
    public static String buildEncryptedRequest(String token, String data, String dataHash, String iv) {
        return requests.RequestBuilder.buildSignedRequest(token, data, dataHash, iv);
    }

    /** The Base64 cipher text of a card-session response. */
    public static String extractCipherText(String response) {
        return requests.RequestBuilder.extractPayload(response);
    }

    /** The hex IV of a card-session response. */
    public static String extractIv(String response) {
        return requests.RequestBuilder.extractIv(response);
    }
}
