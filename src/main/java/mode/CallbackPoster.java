package mode;

import com.brivono.fs.trframework.DKBoolDelegate;

/**
 * Posts a boolean result to a DKBoolDelegate on the thread that runs it, e.g. the outcome of a
 * Bluetooth power cycle delivered back to the app. kind only tells the posting sites apart (3 is
 * the power cycle); every kind delivers the same way.
 */
public final class CallbackPoster implements Runnable {
    public final DKBoolDelegate delegate;
    public final boolean value;
    public final int kind;

    public CallbackPoster(DKBoolDelegate delegate, boolean value, int kind) {
        this.delegate = delegate;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A failing app callback must not take down the thread that posted the result.
        try {
            delegate.onComplete(value);
        } catch (Exception e) {
        }
    }
}
