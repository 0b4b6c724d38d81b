package com.brivono.fs.trframework;

/**
 * Switch table for the access mode a lock advertises in bits 4-5 of its status flags, indexed by
 * those two bits. Case 1 is the open mode (bits 0), case 2 presence (bits 1), case 3 restricted
 * (bits 2) and case 4 secured (bits 3); DeviceAdvertisement groups the cases into its presence,
 * restricted and secured checks.
 */
public abstract class AccessModeMap {
    public static final int[] map = {1, 2, 3, 4};
}
