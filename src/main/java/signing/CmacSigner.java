package signing;

import android.content.Context;

import com.brivono.fs.trframework.TRError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Authorizes the framework for the app that initialised it: the application context is kept so
 * the framework's local store (preferences, database) can later be found, e.g. to reset it.
 */
public final class CmacSigner {
    private static Context appContext;

    private CmacSigner() {
    }

    /** Null when the framework may run in this app, otherwise the error to report. */
    public static synchronized TRError authorize(Context context) {
        if (context == null) {
            return TRError.invalidParam("context", "Context must not be null");
        }
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
        return null;
    }

    /** The context passed to the last successful authorize, or null before one. */
    public static synchronized Context authorizedContext() {
        return appContext;
    }

    /** A timestamp in UTC for reports, e.g. 2024-05-01 12:30:00; 0 (never set) gives "none". */
    public static String formatTimestamp(long epochMillis) {
        if (epochMillis == 0L) {
            return "none";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochMillis));
    }
}
