package com.oblevex.justinmobile.obscured;

import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

import java.util.concurrent.ConcurrentHashMap;

import justin.session.BleMode;

/**
 * Maintains the legacy and BLUENET connections.
 * These handle connections to bluetooth LE devices using an instance of {@link BleConnectionSession}.
 */

public class ConnectionRegistry {

    /**
     * Map of connections
     */
    public static final ConcurrentHashMap<BleMode,BleConnectionSession> connections = new ConcurrentHashMap<>();

    /**
     * Returns existing connection or creates a new one
     * @param context Context
     * @param bleService Bluetooth service
     * @param scannedDevice Scanned ble device
     * @return A connection session for given device
     */
    public static BleConnectionSession getConnection(Context context,JustinBleService bleService, ScannedDevice scannedDevice) {

        BleConnectionSession connection;

        Logger logger = LoggerFactory.getLogger(ConnectionRegistry.class);

        // Only a non-null device without hasConnection() takes the legacy path. A null device
        // falls through to the BLUENET session.
        if(scannedDevice != null && !scannedDevice.hasConnection()){
            logger.d("Legacy advertisement");
            // putIfAbsent keeps the first session stored for each mode, so an existing session is
            // reused and the new one built here is dropped. That is why the scanned device is set
            // again below.
            connections.putIfAbsent(BleMode.LEGACY, new LegacyConnection(context,bleService,scannedDevice));
            connection = connections.get(BleMode.LEGACY);
        }else{
            logger.d("BLUENET advertisement");
            connections.putIfAbsent(BleMode.BLUENET, new ConnectionManager(context,bleService,scannedDevice));
            connection = connections.get(BleMode.BLUENET);
        }

        if(connection!=null){
            connection.setKeyProvider(scannedDevice);
        }

        return connection;

    }



}
