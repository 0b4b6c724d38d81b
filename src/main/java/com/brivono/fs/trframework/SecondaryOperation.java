package com.brivono.fs.trframework;

public final class SecondaryOperation extends ConnectionStatus {
    public SecondaryOperation(TRFramework framework) {
        super(framework);
    }

    @Override
    public final TRError runInBackground() {
        throw null;
    }
}
