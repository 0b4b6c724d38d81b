package com.brivono.fs.trframework;

public final class SecondaryOperation extends ErrorCallbackTask {
    public SecondaryOperation(TRFramework framework) {
        super(framework);
    }

    @Override
    public final TRError runInBackground() {
        throw null;
    }
}
