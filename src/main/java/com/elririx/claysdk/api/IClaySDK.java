package com.elririx.claysdk.api;

import com.elririx.claysdk.api.error.ClayException;

/**
 * What the Clay SDK offers the app: the phone's public key, to which the key server encrypts the
 * mobile keys, and opening a door with such an encoded key.
 */
public interface IClaySDK {

    String getPublicKey() throws ClayException;

    void openDoor(String encodedKey, ILockDiscoveryCallback lockDiscoveryCallback) throws ClayException;

    void openDoor(String encodedKey, ILockDiscoveryCallback lockDiscoveryCallback,
            ClaySDK.OPENING_METHOD openingMethod) throws ClayException;
}
