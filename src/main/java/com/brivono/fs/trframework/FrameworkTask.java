package com.brivono.fs.trframework;

/**
 * A LongResultTask bound to a framework, adding nothing of its own.
 */
public final class FrameworkTask extends LongResultTask {
    public FrameworkTask(TRFramework framework) {
        super(framework);
    }
}
