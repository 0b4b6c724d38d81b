package tasks;

import android.os.AsyncTask;

import com.evrivo.developmentkit.CardTransferSession;
import com.evrivo.developmentkit.OnlineStatusCode;
import com.evrivo.developmentkit.OnlineVerificationForScode;
import com.evrivo.developmentkit.ServerResponseCallback;
import com.evrivo.developmentkit.Util;

import callbacks.ArcBlueCallbacks;

import java.net.URL;

/**
 * Sends one online-session request (a GET of the full URL) off the main thread and hands the
 * answer to the session that asked. Arguments: the URL and the session's round tag ("1", "2",
 * "3"); the tag only tells rounds apart in the caller and is not sent.
 */
public final class SendCommandTask extends AsyncTask<String, Void, String> {
    /** The session (CardTransferSession, OnlineVerificationForScode) that gets the response. */
    public final Object session;
    /** The tag of the round, set when the task runs. */
    public String tag;

    public SendCommandTask(Object session, Object unused) {
        this.session = session;
    }

    @Override
    protected String doInBackground(String... params) {
        if (isCancelled() || params == null || params.length == 0 || params[0] == null) {
            return "";
        }
        tag = params.length > 1 ? params[1] : null;
        try {
            String response = Util.httpGet(new URL(params[0]));
            return response != null ? response : "";
        } catch (Exception e) {
            // An unreachable server gives an empty answer.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The sessions read every answer as a key exchange or a ciphertext, so an empty one ends
        // the job with the server-side error, as BackgroundWorker does for CardSession (11).
        if (response.isEmpty() && session instanceof CardTransferSession) {
            ((CardTransferSession) session).reportStatus(OnlineStatusCode.ERR_SERVER_SIDE, 0, false);
        } else if (response.isEmpty() && session instanceof OnlineVerificationForScode) {
            ArcBlueCallbacks.notifyVerificationEnded(((OnlineVerificationForScode) session).context, OnlineStatusCode.ERR_SERVER_SIDE);
        } else if (session instanceof ServerResponseCallback) {
            ((ServerResponseCallback) session).onServerResponseReceived(response);
        }
    }
}
