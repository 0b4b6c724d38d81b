package androidx.appcompat.widget;

import android.bluetooth.BluetoothDevice;

import com.oblevex.justinmobile.obscured.AbstractBleScanner;
import com.oblevex.justinmobile.obscured.LockStatusFrame;
import com.oblevex.justinmobile.obscured.ScannedDevice;

/** Adds a lock the scanner accepted to its list, on the main thread, with its path loss. */
public final class ScannedLockAdder implements Runnable {

    public final AbstractBleScanner scanner;
    public final BluetoothDevice device;
    public final int pathLoss;
    public final LockStatusFrame lockStatus;

    public ScannedLockAdder(AbstractBleScanner scanner, BluetoothDevice device, int pathLoss, LockStatusFrame lockStatus) {
        this.scanner = scanner;
        this.device = device;
        this.pathLoss = pathLoss;
        this.lockStatus = lockStatus;
    }

    @Override
    public void run() {
        scanner.devices.addItem(new ScannedDevice(device, pathLoss, lockStatus));
    }
}
