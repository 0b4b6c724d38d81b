package com.brivono.fs.trframework;

import java.util.UUID;

/**
 * Fixed UUIDs used to find the broker's Bluetooth services.
 */
public abstract class ServiceUuids {
    public static final UUID uuidA = UUID.fromString("0000FEA7-0000-1000-8000-00805F9B34FB");
    public static final UUID uuidB = UUID.fromString("30E3A361-87BE-46DB-B76B-FDD4925200EB");
    public static final UUID uuidC = UUID.fromString("7C9772E1-B768-4154-A6FC-5D39EF87156D");
    // The phone's own server for a tethered open mirrors the lock's layout: it advertises and
    // hosts the broker service, and the lock writes its challenge to the session (control)
    // characteristic.
    public static final UUID advertiseServiceUuid = uuidA;
    public static final UUID gattServiceUuid = uuidA;
    public static final UUID challengeCharacteristicUuid = uuidC;
}
