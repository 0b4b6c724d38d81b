package com.brivono.fs.trframework;

/**
 * Removes the server authorization together with the stored credentials
 * (TRFramework.removeAuthorizations).
 */
public final class DefaultOperation extends ConnectionStatus {
    public DefaultOperation(TRFramework framework) {
        super(framework);
    }

    @Override
    public final TRError runInBackground() {
        // A running sync would store credentials again right after they were removed.
        if (framework.getActiveSyncRequest() != null) {
            return new TRError(TRFrameworkError.TRFrameworkErrorSyncActive);
        }
        framework.clearAuthorizations();
        return null;
    }
}
