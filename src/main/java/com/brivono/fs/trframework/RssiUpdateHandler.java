/*
 * Serves a GattManager's RSSI tracking and a server response through fields typed Object and cast
 * per method. As a ScanCallback, it tells the broker session of the tracker's rssiCallback about
 * each successful reading, then starts another timer for the next round while that callback stays
 * set. As a ResponseHandler, it records timing and error fields into the JSON object held in the
 * address field. It then passes the parsed error to the session field when that is an
 * ErrorCallback.
 */
package com.brivono.fs.trframework;

import android.content.Context;

import java.util.Locale;
import java.util.Objects;

import jsonutil.JsonUtils;

import org.json.JSONObject;

import app.utils.BleResponse;

import support.TimeFormatter;
import timers.ResponseCallback;

public final class RssiUpdateHandler implements ResponseHandler, ScanCallback {
    public final Object session;
    public final Object context;
    public final long timeout;
    public final Object owner;
    public final Object address;

    public RssiUpdateHandler(GattManager deviceRssiTracker, String str, long j, Context context, MultiCallback commandCallback) {
        this.owner = deviceRssiTracker;
        this.address = str;
        this.timeout = j;
        this.context = context;
        this.session = commandCallback;
    }

    @Override // com.brivono.fs.trframework.ResponseHandler
    public final void handle(Response response) {
        TRError parseError;
        JSONObject json = (JSONObject) address;
        long currentTimeMillis = System.currentTimeMillis();
        JsonUtils.put(json, "EndNetworkTime", TimeFormatter.format(currentTimeMillis));
        JsonUtils.put((JSONObject) address, "StatusCode", 0);
        try {
            // The response of a server request names no device.
            parseError = ((TRErrorNotifier) this.owner).parseError((JSONObject) address, null);
        } catch (Exception e) {
            // A parsing exception becomes an undefined framework error carrying the cause, so the
            // fields below still get filled.
            parseError = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
        } finally {
            JSONObject jSONObject = (JSONObject) address;
            long endTimeMillis = System.currentTimeMillis();
            // Written in finally, so the end time is recorded whether or not parsing threw.
            JsonUtils.put(jSONObject, "EndTimeTime", TimeFormatter.format(endTimeMillis));
        }
        JsonUtils.put((JSONObject) this.address, "AppErrorCode", parseError.getErrorCode());
        JsonUtils.put((JSONObject) this.address, "AppErrorDescription", parseError.getErrorMessage());
        // The completion hears the parsed error, or null when the server reported none.
        if (this.session instanceof ErrorCallback) {
            ((ErrorCallback) this.session).onError(parseError, null);
        }
    }

    @Override // com.brivono.fs.trframework.ScanCallback
    public final void onScan(PeripheralBase peripheralBase, BleResponse scanError) {
        GattManager deviceRssiTracker = (GattManager) this.owner;
        String.format(Locale.US, "RSSI (%d) Updated for %s-%s, error: %s", Integer.valueOf(peripheralBase.rssi), peripheralBase.getName(), peripheralBase.getAddress(), scanError);
        Objects.requireNonNull(deviceRssiTracker);
        // rssiCallback is read once here and used for both the notification and the timer restart.
        MultiCallback commandCallback = ((GattManager) this.owner).rssiCallback;
        if (scanError == null) {
            GattManager deviceRssiTracker2 = (GattManager) this.owner;
            Objects.requireNonNull(deviceRssiTracker2);
            if (commandCallback != null) {
                try {
                    ApiManager apiManager = (ApiManager) commandCallback.first;
                    TRBrokerSession connection = (TRBrokerSession) commandCallback.second;
                    // Exceptions from onRssiUpdated are dropped, so a failing session does not
                    // stop the timer below from being restarted.
                    Objects.requireNonNull(apiManager);
                    connection.onRssiUpdated();
                } catch (Exception e) {
                    // failures while notifying the connection are ignored
                }
            }
        } else {
            GattManager deviceRssiTracker3 = (GattManager) this.owner;
            scanError.toString();
            Objects.requireNonNull(deviceRssiTracker3);
        }
        // The timer restarts after a failed reading too; no new timer is started once the
        // tracker's rssiCallback is null.
        if (commandCallback != null) {
            UUTimer.start((String) this.address, this.timeout, peripheralBase, new ResponseCallback(this, peripheralBase, 13));
        }
    }
}
