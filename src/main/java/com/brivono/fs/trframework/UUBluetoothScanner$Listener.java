package com.brivono.fs.trframework;

/**
 * Told about every peripheral a scanner found that passed its filters.
 */
public interface UUBluetoothScanner$Listener {
    void onPeripheralFound(BaseBluetoothScanner scanner, PeripheralBase peripheral);
}
