package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Holds an OnCanceledListener for a gms Task (tasks.RefreshTask kind 4 calls it). The listener is
 * read and called under {@link #lock}, so clearing it under the same lock stops a pending call.
 */
public final class CanceledListenerHolder {
    public final Object lock = new Object();
    /** Set to null once the listener must no longer be called. */
    public OnCanceledListener listener;

    public CanceledListenerHolder(OnCanceledListener listener) {
        this.listener = listener;
    }
}
