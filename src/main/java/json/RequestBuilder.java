package json;

import com.evrivo.developmentkit.Vcard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card SDK's side of the request builder: turns a download response into a Vcard. Kept apart
 * from requests.RequestBuilder, which the TR framework also uses, so that one stays free of the
 * card SDK's classes.
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /**
     * The card of a download response: its "Packet" holds the fields that CardTransferSession
     * reads for card lists, the "UUID" sits beside it. Null when the response holds no card.
     */
    public static Vcard parseCard(String json) {
        try {
            JSONObject response = new JSONObject(json);
            JSONObject packet = response.has("Packet") ? response.getJSONObject("Packet") : response;
            Vcard vcard = new Vcard(true);
            vcard.setConfName(packet.getString("ConfName").toUpperCase());
            vcard.setName(packet.optString("VCardName", "").toUpperCase());
            vcard.setOptions(packet.optString("Options", ""));
            vcard.setSiteCode(packet.optString("SiteCode", ""));
            vcard.setData(packet.optString("VCardData", "").toUpperCase());
            if (response.has("UUID")) {
                vcard.uuid = response.getString("UUID");
            }
            if (packet.has("StartDateTime") && packet.has("EndDateTime")
                    && !packet.getString("StartDateTime").equals("null")
                    && !packet.getString("EndDateTime").equals("null")) {
                vcard.visitorInfo = packet.getString("StartDateTime") + "," + packet.getString("EndDateTime");
            }
            return vcard;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
