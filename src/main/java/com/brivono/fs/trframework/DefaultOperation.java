package com.brivono.fs.trframework;

/**
 * Background operation bound to the framework passed in.
 */
public final class DefaultOperation extends ConnectionStatus {
    public DefaultOperation(TRFramework framework) {
        super(framework);
    }

    @Override
    public final TRError runInBackground() {
        throw null;
    }
}
