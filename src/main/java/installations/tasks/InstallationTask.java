/*
 * Runs one of two FirebaseInstallations jobs, chosen by kind: kind 0 just passes the refresh flag
 * to a, while any other kind runs a full update of the persisted entry. That update reads the
 * entry, produces a replacement through b or i, stores it with g, and notifies FID listeners if
 * the id changed. It then reports either an exception through j or the entry through k.
 */
package installations.tasks;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.io.IOException;
import java.util.HashSet;

public final class InstallationTask implements Runnable {

    // Selects which of the two tasks run() performs.
    public final int kind;
    public final FirebaseInstallations installations;
    public final boolean forceRefresh;

    public InstallationTask(FirebaseInstallations firebaseInstallations, boolean forceRefresh, int kind) {
        this.kind = kind;
        this.installations = firebaseInstallations;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FirebaseInstallations firebaseInstallations = this.installations;
                boolean refresh = this.forceRefresh;
                Object obj = FirebaseInstallations.m;
                firebaseInstallations.a(refresh);
                return;
            }
            default: {
                FirebaseInstallations firebaseInstallations = this.installations;
                boolean refresh = this.forceRefresh;
                Object obj = FirebaseInstallations.m;
                PersistedInstallationEntry entry = firebaseInstallations.e();
                PersistedInstallationEntry updatedEntry;
                try {
                    // Entries that are neither errored nor unregistered go through b only when
                    // refresh is forced or d reports the auth token expired; with a fresh token
                    // and no forced refresh, the task ends without storing or notifying anything.
                    if (!entry.isErrored() && !entry.isUnregistered()) {
                        if (!refresh && !firebaseInstallations.d.isAuthTokenExpired(entry)) {
                            return;
                        }
                        updatedEntry = firebaseInstallations.b(entry);
                    } else {
                        // Errored or unregistered entries always take i, whatever the refresh
                        // flag.
                        updatedEntry = firebaseInstallations.i(entry);
                    }
                } catch (FirebaseInstallationsException e) {
                    // A failure here skips storing, listener notification and the final report
                    // below.
                    firebaseInstallations.j(e);
                    return;
                }
                firebaseInstallations.g(updatedEntry);
                // The listener set k is iterated while holding the instance's monitor. Example:
                // ids A before and A after notify nobody, while A before and B after call
                // onFidChanged with B on each listener.
                synchronized (firebaseInstallations) {
                    // Notify listeners only when the installation id actually changed.
                    if (firebaseInstallations.k.size() != 0
                            && !entry.getFirebaseInstallationId().equals(updatedEntry.getFirebaseInstallationId())) {
                        for (FidListener listener : (HashSet<FidListener>) firebaseInstallations.k) {
                            listener.onFidChanged(updatedEntry.getFirebaseInstallationId());
                        }
                    }
                }
                if (updatedEntry.isRegistered()) {
                    firebaseInstallations.l(updatedEntry.getFirebaseInstallationId());
                }
                // Checked in order: errored reports BAD_CONFIG, not-generated reports an
                // IOException, and every other state passes the entry to k.
                if (updatedEntry.isErrored()) {
                    firebaseInstallations.j(new FirebaseInstallationsException(FirebaseInstallationsException.Status.BAD_CONFIG));
                } else if (updatedEntry.isNotGenerated()) {
                    firebaseInstallations.j(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                } else {
                    firebaseInstallations.k(updatedEntry);
                }
                return;
            }
        }
    }
}
