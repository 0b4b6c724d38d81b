package failure;

import com.brivono.fs.trframework.TRFailureReason;

/**
 * Why a peripheral link went down: the framework reason plus an optional detail text, kept on
 * the device status so the exit code can be derived from it later.
 */
public final class FailureInfo {
    public final TRFailureReason reason;
    public final String message;

    public FailureInfo(TRFailureReason reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    @Override
    public String toString() {
        return message == null ? String.valueOf(reason) : reason + ": " + message;
    }
}
