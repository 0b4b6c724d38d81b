/*
 * Names the two BLE modes; unlike its neighbours it is a plain enum with no interface.
 */
package justin.session;

public enum BleMode {
    LEGACY, BLUENET
}
