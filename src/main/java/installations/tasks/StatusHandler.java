/*
 * Callback receiving either an installation entry or an exception, each answered with a boolean.
 */
package installations.tasks;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface StatusHandler {
    boolean onEntry(PersistedInstallationEntry persistedInstallationEntry);

    boolean onException(Exception exc);
}
