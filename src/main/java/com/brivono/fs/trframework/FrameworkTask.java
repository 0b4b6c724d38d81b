package com.brivono.fs.trframework;

/**
 * Counts the devices of the stored credentials (TRFramework.countAuthorizedDevices).
 */
public final class FrameworkTask extends LongResultTask {
    public FrameworkTask(TRFramework framework) {
        super(framework);
    }

    @Override
    public final Long runInBackground() {
        return (long) framework.loadAuthorizedDevices().size();
    }
}
