/*
 * Keeps one TRBrokerSession per device id in a static map and creates it on the first request. The
 * session kind comes from the request's connectionMode when the device supports that mode, and
 * otherwise from what the device supports. The retry count is set before the session is stored.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.HashMap;

// Tracks broker sessions by device and sets their retry counts.
public abstract class SessionRegistry {
    public static final HashMap registry = new HashMap<>();

    public static TRBrokerSession findOperation(DeviceAdvertisement advertisement) {
        // Null for a null advertisement or for an id not yet registered.
        if (advertisement == null || !registry.containsKey(advertisement.getDeviceId())) {
            return null;
        }
        return (TRBrokerSession) registry.get(advertisement.getDeviceId());
    }

    public static TRBrokerSession getOrCreateOperation(DeviceAdvertisement device, DKOperationRequest request) {
        TRBrokerSession session = findOperation(device);
        if (session == null) {
            int mode = 0;
            if (request != null) {
                mode = request.connectionMode;
            }
            // Mode 4 asks for ECC, 3 for tethered, 2 for standard and 1 for plain. Modes 2 and 1
            // both give a TRBrokerSession and differ only in the support check.
            if (mode != 0) {
                if (4 == mode && device.supportsEccSession()) {
                    session = new EccBrokerSession(device);
                } else if (3 == mode && device.supportsTetheredSession()) {
                    session = new TetheredBrokerSession(device);
                } else if (2 == mode && device.supportsStandardSession()) {
                    session = new TRBrokerSession(device);
                } else if (1 == mode && device.supportsPlainSession()) {
                    session = new TRBrokerSession(device);
                }
            }
            // Fallback order is ECC, then tethered, then plain. For example, mode 3 on a device
            // without tethered support but with ECC support gives an EccBrokerSession.
            if (session == null) {
                if (device.supportsEccSession()) {
                    session = new EccBrokerSession(device);
                } else if (device.supportsTetheredSession()) {
                    session = new TetheredBrokerSession(device);
                } else {
                    session = new TRBrokerSession(device);
                }
            }
            // EccBrokerSession instances get 4 retries; all other sessions get 3.
            if (session instanceof EccBrokerSession) {
                session.sessionState.retryCount = 4;
            } else {
                session.sessionState.retryCount = 3;
            }
            try {
                synchronized (registry) {
                    registry.put(device.getDeviceId(), session);
                }
            } catch (Exception ex) {
            }
        }
        return session;
    }

    public static ArrayList listOperations() {
        // A new list, so changing it leaves the registry untouched.
        return new ArrayList<>(registry.values());
    }

    public static TRBrokerSession find(DeviceAdvertisement advertisement) {
        return findOperation(advertisement);
    }

    public static TRBrokerSession getSession(DeviceAdvertisement device, DKOperationRequest request) {
        return getOrCreateOperation(device, request);
    }
}
