package uitasks;

import com.mellarel.app.sharies.Galvonia.GalvoniaModule;

/**
 * Runs the module's framework start (kind 0) or stop (kind 1) on the UI thread, where the
 * framework registers its Bluetooth receivers.
 */
public final class OperationParcelWriter implements Runnable {
    private final GalvoniaModule module;
    private final int kind;

    public OperationParcelWriter(GalvoniaModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                module._core.core_start();
                return;
            default:
                module._core.core_stop();
                return;
        }
    }
}
