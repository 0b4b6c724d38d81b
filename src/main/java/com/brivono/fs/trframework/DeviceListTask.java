/*
 * Loads a device list on a background thread and hands the result to a delegate on the main thread
 * through AsyncTask.
 */
package com.brivono.fs.trframework;

import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class DeviceListTask extends AsyncTask {
    public TRFramework.TRDeviceListDelegate delegate;

    /**
     * The list to report; runs on the background thread.
     */
    public abstract ArrayList<TRDevice> loadDevices();

    @Override
    public final Object doInBackground(Object[] delegates) {
        // The delegate is the first execute argument, kept for onPostExecute.
        this.delegate = ((TRFramework.TRDeviceListDelegate[]) delegates)[0];
        // A failure while loading is reported as a null list.
        try {
            return loadDevices();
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
            try {
                // The second argument is always null; exceptions thrown by the delegate are caught
                // so they do not reach the AsyncTask.
                delegate.onComplete(devices, null);
            } catch (Exception e) {
                int level = DebugLog.logLevel;
            }
        }
    }
}
