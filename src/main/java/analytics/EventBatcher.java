package analytics;

import android.os.Handler;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Debounces Mixpanel events: each pending event waits under its key until tasks.RefreshTask
 * kind 18 tracks it through {@link #tracker}; the task reposts itself on {@link #handler} while
 * any remain. {@link #pending} is also the lock.
 */
public final class EventBatcher {
    public final Map<Object, PendingEvent> pending = new HashMap<>();
    public final MixpanelAPI tracker;
    public final Handler handler;

    public EventBatcher(MixpanelAPI tracker, Handler handler) {
        this.tracker = tracker;
        this.handler = handler;
    }
}
