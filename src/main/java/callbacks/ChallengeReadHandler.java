package callbacks;

import com.brivono.fs.trframework.CompletionCallback;

/**
 * Completion of a tethered session's challenge read: the session has stored the challenge (or
 * none), and the step waiting for it continues.
 */
public final class ChallengeReadHandler implements CompletionCallback {
    public final CompletionCallback next;

    public ChallengeReadHandler(CompletionCallback next) {
        this.next = next;
    }

    @Override
    public final void onFinished() {
        next.onFinished();
    }
}
