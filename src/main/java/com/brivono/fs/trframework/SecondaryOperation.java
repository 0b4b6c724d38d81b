package com.brivono.fs.trframework;

/**
 * Removes the stored credentials but keeps the server authorization, so the next sync fetches
 * them again (TRFramework.removeCredentials).
 */
public final class SecondaryOperation extends ConnectionStatus {
    public SecondaryOperation(TRFramework framework) {
        super(framework);
    }

    @Override
    public final TRError runInBackground() {
        if (framework.getActiveSyncRequest() != null) {
            return new TRError(TRFrameworkError.TRFrameworkErrorSyncActive);
        }
        framework.clearCredentials();
        return null;
    }
}
