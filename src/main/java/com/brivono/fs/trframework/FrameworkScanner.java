package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The framework's device scanner. While a discovery is active it scans for locks (peripherals
 * that advertise the A7FE tag), matches each to a stored credential by serial number and keeps
 * the list of nearby devices, telling the discovery delegate whenever the list changed. A session
 * with a lock pauses the scan; resumeScanning starts it again.
 */
public final class FrameworkScanner extends DeviceScanner {
    public final TRFramework framework;
    public final UUBluetoothScanner bleScanner;
    /**
     * Credentials by serial number, loaded when a scan starts.
     */
    public HashMap credentials = new HashMap();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrameworkScanner(TRFramework framework) {
        this.framework = framework;
        this.devices = new ArrayList();
        this.bleScanner = new UUBluetoothScanner(framework.context, new ScanResultParser() {
            @Override
            public PeripheralBase parseScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                return new DeviceAdvertisement(bluetoothDevice, rssi, scanRecord);
            }
        });
    }

    /**
     * Only locks pass; anything else is ignored for the rest of the scanner's life.
     */
    public final ArrayList lockFilters() {
        ArrayList filters = new ArrayList();
        filters.add(new PeripheralFilter() {
            @Override
            public UUPeripheralFilter$Result filter(PeripheralBase peripheral) {
                if (peripheral instanceof DeviceAdvertisement && ((DeviceAdvertisement) peripheral).hasA7feTag()) {
                    return UUPeripheralFilter$Result.Discover;
                }
                return UUPeripheralFilter$Result.IgnoreOnce;
            }
        });
        return filters;
    }

    @Override
    public void startScan() {
        TRDiscoveryRequest request;
        synchronized (this) {
            request = activeDiscovery;
        }
        if (request == null) {
            stopScan();
            return;
        }
        HashMap loaded = new HashMap();
        for (TRDevice credential : framework.loadAuthorizedDevices()) {
            if (credential.getSerialNumber() != null) {
                loaded.put(credential.getSerialNumber(), credential);
            }
        }
        synchronized (this) {
            credentials = loaded;
        }
        bleScanner.scanSettings = request.scanSettings;
        boolean wasScanning = bleScanner.isScanning();
        bleScanner.startScan(lockFilters(), 0L, this);
        if (!wasScanning && request.delegate != null) {
            TRDiscoveryRequest.TRDiscoveryDelegate delegate = request.delegate;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.discoveryStarted();
                }
            });
        }
    }

    @Override
    public void stopScan() {
        bleScanner.stopScan();
    }

    @Override
    public void onPeripheralFound(BaseBluetoothScanner scanner, PeripheralBase peripheral) {
        if (!(peripheral instanceof DeviceAdvertisement)) {
            return;
        }
        DeviceAdvertisement advertisement = (DeviceAdvertisement) peripheral;
        TRDiscoveryRequest request;
        TRDevice credential;
        synchronized (this) {
            request = activeDiscovery;
            credential = (TRDevice) credentials.get(String.valueOf(advertisement.counter));
        }
        if (request == null || advertisement.rssi < request.rssiFilterLevel) {
            return;
        }
        // Without a credential the lock can't be opened; it is listed only when asked for.
        if (credential == null && request.filterByPermission) {
            return;
        }
        TRDevice device = null;
        synchronized (this) {
            for (Object item : devices) {
                TRDevice known = (TRDevice) item;
                if (known.peripheral != null && peripheral.getAddress() != null
                        && peripheral.getAddress().equals(known.peripheral.getAddress())) {
                    device = known;
                    break;
                }
            }
            if (device == null) {
                device = new TRDevice();
                devices.add(device);
            }
        }
        device.update(advertisement, credential != null ? credential.authCookie : null, request);
        dropOutOfRange(request);
        notifyNearbyDevices(request);
    }

    /**
     * Devices not heard from within the discovery's out-of-range timeout leave the list.
     */
    public final void dropOutOfRange(TRDiscoveryRequest request) {
        long limit = (long) (request.outOfRangeTimeout * 1000.0f);
        synchronized (this) {
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                Long age = ((TRDevice) it.next()).getTimeSinceLastUpdate();
                if (age != null && age > limit) {
                    it.remove();
                }
            }
        }
    }

    public final void notifyNearbyDevices(TRDiscoveryRequest request) {
        if (request == null || request.delegate == null) {
            return;
        }
        ArrayList<TRDevice> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<TRDevice>(devices);
        }
        TRDiscoveryRequest.TRDiscoveryDelegate delegate = request.delegate;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.nearbyDevicesChanged(snapshot);
            }
        });
    }

    /**
     * A device known from elsewhere, for example after its install, joins the list.
     */
    @Override
    public void onDeviceFound(TRDevice device) {
        if (device == null) {
            return;
        }
        TRDiscoveryRequest request;
        synchronized (this) {
            request = activeDiscovery;
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }
        notifyNearbyDevices(request);
    }

    /**
     * Scanning and a GATT connection share the radio; the scan waits for the session.
     */
    @Override
    public void onSessionStarted(TRBrokerSession brokerSession) {
        stopScan();
    }

    @Override
    public void onSessionUpdate(TRBrokerSession brokerSession, TRDeviceStatus status) {
        TRDevice device = brokerSession != null ? brokerSession.device : null;
        if (device != null && status != null) {
            device.updateSummary(status);
            TRDiscoveryRequest request;
            synchronized (this) {
                request = activeDiscovery;
            }
            notifyNearbyDevices(request);
        }
    }

    @Override
    public void onAppBackground() {
        stopScan();
    }

    @Override
    public void onAppStateChanged(AppState state) {
        if (state == AppState.Background) {
            onAppBackground();
        } else if (state == AppState.Foreground) {
            startScan();
        }
    }

    @Override
    public void onIdleModeChanged(boolean deviceIdleModeEnabled) {
        if (deviceIdleModeEnabled) {
            stopScan();
        } else {
            startScan();
        }
    }
}
