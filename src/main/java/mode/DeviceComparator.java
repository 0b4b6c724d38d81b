package mode;

import com.evrivo.developmentkit.BleScanManager;
import com.evrivo.developmentkit.BluetoothProximityTracker;

import java.util.Comparator;

/**
 * Orders the readers a BleScanManager has seen (kind 15): the strongest average RSSI first, so
 * the ranking in addOrUpdateDevice() tries the nearest reader before the others.
 */
public final class DeviceComparator implements Comparator<Object> {
    public final BleScanManager manager;
    public final int kind;

    public DeviceComparator(BleScanManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        int firstRssi = ((BluetoothProximityTracker) first).averageRssi(this.manager.context);
        int secondRssi = ((BluetoothProximityTracker) second).averageRssi(this.manager.context);
        return Integer.compare(secondRssi, firstRssi);
    }
}
