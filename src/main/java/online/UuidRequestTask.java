package online;

import android.content.Context;
import android.os.AsyncTask;

import com.evrivo.developmentkit.Util;

import java.net.URL;

import callbacks.ArcBlueCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card-UUID lookup of ArcBlue.getVCardUUID: a GET of the prebuilt URL off the main thread,
 * then the same reply fields and result codes as the OAuth variant (OAuthResponseHandler/
 * OAuthErrorHandler): 200 with "UUID", "ServerName" and "IsSecureCard", 999 when no answer came.
 */
public final class UuidRequestTask extends AsyncTask<String, Void, String> {
    public final Context context;

    public UuidRequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        try {
            return Util.httpGet(new URL(params[0]));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response == null || response.isEmpty()) {
            ArcBlueCallbacks.dispatchUuidResult(context, null, null, 999, false);
            return;
        }
        String uuid = null;
        String serverName = null;
        boolean isSecureCard = false;
        try {
            JSONObject json = new JSONObject(response);
            uuid = String.valueOf(json.get("UUID"));
            serverName = String.valueOf(json.get("ServerName"));
            // Only the exact string "1" marks a secure card, as in the OAuth reply.
            isSecureCard = json.has("IsSecureCard") && String.valueOf(json.get("IsSecureCard")).equals("1");
        } catch (JSONException e) {
            // Values read before the error are kept
        }
        ArcBlueCallbacks.dispatchUuidResult(context, uuid, serverName, 200, isSecureCard);
    }
}
