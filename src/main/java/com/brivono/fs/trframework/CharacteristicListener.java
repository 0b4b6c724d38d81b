package com.brivono.fs.trframework;

import app.utils.BleResponse;

/**
 * Receives the result of a characteristic operation of a session; null means success.
 */
public interface CharacteristicListener {
    void onCharacteristicResult(PeripheralBase peripheral, BleResponse result);
}
