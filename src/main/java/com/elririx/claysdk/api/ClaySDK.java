package com.elririx.claysdk.api;

/**
 * Public face of the Clay SDK; the work is done by {@link com.elririx.claysdk.internal.ClaySDK}.
 */
public final class ClaySDK {

    /** How a door is opened: over Bluetooth LE or by holding the phone to an NFC reader. */
    public enum OPENING_METHOD {
        BLE,
        NFC
    }
}
