/*
 * Runnable that acts on the result of a client connection attempt. It looks up the zabq handler in
 * record.manager.j by record.apiKey and does nothing if none is there. A failed result goes to
 * zar. On success the record is marked connected and the remote service is requested: with the
 * account accessor and scopes when sign-in is required, otherwise with no account.
 */
package tasks;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabq;

public final class ConnectionResultTask implements Runnable {
    public final ClientRecord record;
    public final ConnectionResult result;

    public ConnectionResultTask(ClientRecord clientRecord, ConnectionResult connectionResult) {
        this.record = clientRecord;
        this.result = connectionResult;
    }

    @Override
    public final void run() {
        zabq zabq = (zabq) this.record.manager.j.get(this.record.apiKey);
        if (zabq != null) {
            if (!this.result.isSuccess()) {
                zabq.zar(this.result, null);
            } else {
                this.record.connected = true;
                if (this.record.client.requiresSignIn()) {
                    // connected was just set to true, so only a null accountAccessor skips the
                    // request.
                    if (this.record.connected && this.record.accountAccessor != null) {
                        this.record.client.getRemoteService(this.record.accountAccessor, this.record.scopes);
                    }
                } else {
                    try {
                        this.record.client.getRemoteService(null, this.record.client.getScopesForConnectionlessNonSignIn());
                    } catch (SecurityException e) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                        this.record.client.disconnect("Failed to get service from broker.");
                        zabq.zar(new ConnectionResult(10), null);
                    }
                }
            }
        }
    }
}
