/*
 * Completes a task with the installation id once an entry reaches one of three states:
 * unregistered, registered or errored.
 */
package installations.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public final class ResultTaskHandler implements StatusHandler {

    public final TaskCompletionSource completionSource;

    public ResultTaskHandler(TaskCompletionSource taskCompletionSource) {
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final boolean onEntry(PersistedInstallationEntry persistedInstallationEntry) {
        // Any other state returns false without touching the task; trySetResult does nothing if
        // the task has already completed.
        if (!persistedInstallationEntry.isUnregistered() && !persistedInstallationEntry.isRegistered() && !persistedInstallationEntry.isErrored()) {
            return false;
        }
        this.completionSource.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
        return true;
    }

    @Override
    public final boolean onException(Exception exc) {
        // Exceptions never complete the task; every one returns false.
        return false;
    }
}
