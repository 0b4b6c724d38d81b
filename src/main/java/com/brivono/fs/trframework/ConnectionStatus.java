/*
 * Base for background jobs that report only an error: runInBackground does the work, any exception
 * becomes an undefined error, and onPostExecute hands the result and delegate to the framework.
 */
package com.brivono.fs.trframework;

import android.os.AsyncTask;

public abstract class ConnectionStatus extends AsyncTask<TRFramework.TRErrorDelegate, Void, TRError> {
    public final TRFramework framework;
    public TRFramework.TRErrorDelegate callback;

    public ConnectionStatus(TRFramework framework) {
        this.framework = framework;
    }

    public abstract TRError runInBackground();

    @Override
    public final TRError doInBackground(TRFramework.TRErrorDelegate... data) {
        // execute needs at least one delegate argument; only the first is kept.
        callback = data[0];
        try {
            return runInBackground();
        } catch (Exception e) {
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
        }
    }

    @Override
    public final void onPostExecute(TRError error) {
        framework.notifyError(error, callback);
    }
}
