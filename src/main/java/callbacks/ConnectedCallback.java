package callbacks;

import android.content.Context;
import android.util.Log;

import com.evrivo.developmentkit.FrameBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects the 8-byte parts that FrameBuilder threads deliver and hands them back joined. With
 * state n, fetch runs the builders of modes 0 .. n-1 (at most 3) and blocks until each has
 * delivered (at most 10 s), so the result holds 8 * n bytes in the order the parts arrived.
 */
public final class ConnectedCallback {

    private static final String TAG = "ConnectedCallback";
    private static final long FETCH_TIMEOUT_SECONDS = 10L;

    /** Number of parts fetch waits for; FrameBuilder's default mode also switches on it. */
    public final int state;
    /** A CountDownLatch while fetch waits; FrameBuilder counts it down once per part. */
    public volatile Object latch;
    public byte[] result;
    public int filled;

    public ConnectedCallback(int state) {
        this.state = state;
    }

    /** Runs the builders and waits for their parts; a cut-short wait gives what arrived so far. */
    public byte[] fetch(Context context) {
        int parts = Math.max(1, Math.min(state, 3));
        result = new byte[8 * parts];
        filled = 0;
        latch = new CountDownLatch(parts);
        FrameBuilder.modeZeroCallback = this;
        FrameBuilder.modeOneCallback = this;
        FrameBuilder.modeTwoCallback = this;
        for (int mode = 0; mode < parts; mode++) {
            new Thread(new FrameBuilder(mode)).start();
        }
        try {
            // Bounded, so a builder that dies before delivering cannot block the caller (card
            // creation) for ever; the missing part then stays zero.
            if (!((CountDownLatch) latch).await(FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                Log.w(TAG, "fetch: " + ((CountDownLatch) latch).getCount() + " part(s) missing");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            return result.clone();
        }
    }

    /**
     * Called by a FrameBuilder thread with its progress code (11 or 22) and its 8-byte part;
     * the parts are joined in arrival order, so the code is not needed here.
     */
    public void deliver(int code, byte[] part) {
        synchronized (this) {
            if (result != null && part != null) {
                int n = Math.min(part.length, result.length - filled);
                System.arraycopy(part, 0, result, filled, n);
                filled += n;
            }
        }
        Object l = latch;
        if (l instanceof CountDownLatch) {
            ((CountDownLatch) l).countDown();
        }
    }
}
