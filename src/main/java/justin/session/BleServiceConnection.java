/*
 * Links a BleLockController to its JustinBleService. On connect it takes the service from the
 * binder, stores it in the controller and initializes it. On disconnect it clears the reference,
 * so bleService is null after the service goes away.
 */
package justin.session;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;

/**
 * Code to manage Service life cycle.
 */
public final class BleServiceConnection implements ServiceConnection {
    public final BleLockController session;

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        // The cast assumes the binder comes from JustinBleService; any other binder throws
        // ClassCastException.
        session.bleService = ((JustinBleService.ParcelCreator) service).getService();
        // A failed initialize is only logged; the service reference stays set.
        if (!session.bleService.initialize()) {
            session.logger.error("Unable to initialize Bluetooth");
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        session.bleService = null;
    }

    public BleServiceConnection(BleLockController session) {
        this.session = session;
    }
}
