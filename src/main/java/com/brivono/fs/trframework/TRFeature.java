package com.brivono.fs.trframework;

/**
 * Optional server features. TRFramework.hasFeature gates each on a minimum server API version.
 */
public enum TRFeature {
    /** Server accepts beacon logs (API version 1). */
    BeaconLogging,
    /** Sync can carry the phone's location (API version 1). */
    GeolocationSync,
    /** Server stores public keys (API version 2). */
    PublicKeys,
    /** Server hands out binary firmware sets (API version 3). */
    BinaryFirmwareSets
}
