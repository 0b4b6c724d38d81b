package keys;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.developmentkit.GattSessionManager;

/**
 * A main-looper Handler of the GATT session. Kind 5 is sent (message 0) once a session has been
 * closed: the session's 10 s guard is no longer needed and is taken off its handler.
 */
public final class TimeoutHandler extends Handler {
    public final GattSessionManager manager;
    public final int kind;

    public TimeoutHandler(GattSessionManager manager, Looper looper, int kind) {
        super(looper);
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.kind == 5 && message.what == 0) {
            this.manager.secondaryHandler.removeCallbacks(this.manager.retryTask);
        }
    }
}
