package com.brivono.fs.trframework;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Async task that reports a device list to the delegate passed as the first execute argument.
 */
public abstract class DeviceListTask extends AsyncTask {
    public TRFramework.TRDeviceListDelegate delegate;

    @Override
    public final Object doInBackground(Object[] delegates) {
        // Only the first delegate is kept; execute needs at least one or this throws.
        this.delegate = ((TRFramework.TRDeviceListDelegate[]) delegates)[0];
        // No list is built here; the delegate always receives null.
        try {
            new ArrayList<>();
            // Throwing null raises NullPointerException, which the catch below turns into a null
            // result.
            throw null;
        } catch (Exception e) {
            int level = DebugLog.logLevel;
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        ArrayList devices = (ArrayList) result;
        TRFramework.TRDeviceListDelegate delegate = this.delegate;
        if (delegate != null) {
            // Exceptions from the delegate are caught so they never escape onPostExecute.
            try {
                delegate.onComplete(devices, null);
            } catch (Exception e) {
                int level = DebugLog.logLevel;
            }
        }
    }
}
