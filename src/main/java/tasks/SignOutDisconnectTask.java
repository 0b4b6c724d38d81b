/*
 * After sign-out, disconnects the client held by the adapter's manager, giving a reason built from
 * the client's runtime class name.
 */
package tasks;

import com.google.android.gms.common.api.Api;

public final class SignOutDisconnectTask implements Runnable {
    public final SignOutCallbackAdapter owner;

    public SignOutDisconnectTask(SignOutCallbackAdapter signOutCallbackAdapter) {
        this.owner = signOutCallbackAdapter;
    }

    @Override
    public final void run() {
        Api.Client client = this.owner.manager.b;
        String name = client.getClass().getName();
        // Capacity is the name length plus 60, which only presizes the builder and does not limit
        // the text.
        client.disconnect(new StringBuilder(String.valueOf(name).length() + 60).append(name).append(" disconnecting because it was signed out.").toString());
    }
}
