package com.brivono.fs.trframework;

import android.os.AsyncTask;

import androidx.core.util.Pair;

/**
 * Task whose result pairs a Long value with a TRError, delivered to one TRLongDelegate.
 */
public abstract class LongResultTask extends AsyncTask<TRFramework.TRLongDelegate, Void, Pair<Long, TRError>> {
    public final TRFramework framework;
    public TRFramework.TRLongDelegate callback;

    public LongResultTask(TRFramework framework) {
        this.framework = framework;
    }

    /**
     * The value to report; runs on the background thread.
     */
    public abstract Long runInBackground();

    @Override
    public final Pair<Long, TRError> doInBackground(TRFramework.TRLongDelegate... data) {
        // Only the first delegate is used.
        callback = data[0];
        // An exception from the work is reported as an undefined error with a null value.
        try {
            return new Pair<>(runInBackground(), null);
        } catch (Exception e) {
            TRError error = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
            return new Pair<>(null, error);
        }
    }

    @Override
    public final void onPostExecute(Pair<Long, TRError> data) {
        // A null result is still reported, as (null, null), so the delegate always gets a callback
        // when one was supplied.
        if (data != null) {
            if (callback != null) {
                try {
                    callback.onComplete(data.first, data.second);
                } catch (Exception e) {
                    // delegate failures are ignored
                }
            }
        } else {
            if (callback != null) {
                try {
                    callback.onComplete(null, null);
                } catch (Exception e) {
                    // delegate failures are ignored
                }
            }
        }
    }
}
