package analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Sends what a Mixpanel instance has queued; tasks.RefreshTask kind 19 runs it.
 */
public final class FlushTask {
    public final MixpanelAPI mixpanel;

    public FlushTask(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
    }

    public void flush() {
        mixpanel.flush();
    }
}
