/*
 * Receives the sign-out callback and posts a SignOutDisconnectTask to the handler at manager.m.n,
 * so the disconnect runs on that handler's thread, not the caller's.
 */
package tasks;

import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class SignOutCallbackAdapter implements BaseGmsClient.SignOutCallbacks {
    public final zabq manager;

    public SignOutCallbackAdapter(zabq zabq) {
        this.manager = zabq;
    }

    @Override
    public final void onSignOutComplete() {
        this.manager.m.n.post(new SignOutDisconnectTask(this));
    }
}
