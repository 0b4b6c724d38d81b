package app.utils;

import com.brivono.fs.trframework.TRFailureReason;

import java.util.Locale;

/**
 * The error of one Bluetooth operation: connect, service discovery, a characteristic or
 * descriptor read or write, RSSI or MTU. A null BleResponse means the operation succeeded, so
 * every callback in the GATT layer tests for null first. The GATT status is kept when the stack
 * reported one, so a failure can be told apart from a timeout in the logs.
 */
public final class BleResponse {
    /**
     * Marks an error that carries no GATT status, such as a timeout raised by a watchdog.
     */
    public static final int NO_GATT_STATUS = -1;

    public final TRFailureReason reason;
    public final String message;
    public final int gattStatus;

    public BleResponse(TRFailureReason reason, String message, int gattStatus) {
        this.reason = reason;
        this.message = message;
        this.gattStatus = gattStatus;
    }

    /**
     * A watchdog ran out before the stack answered.
     */
    public static BleResponse timeout() {
        return new BleResponse(TRFailureReason.Timeout, "Timeout", NO_GATT_STATUS);
    }

    /**
     * The operation was asked for while no GATT connection was open.
     */
    public static BleResponse notConnected() {
        return new BleResponse(TRFailureReason.NotConnected, "Not connected", NO_GATT_STATUS);
    }

    /**
     * The stack refused to start the operation; method names the BluetoothGatt call that
     * returned false.
     */
    public static BleResponse operationFailed(String method) {
        return new BleResponse(TRFailureReason.OperationFailed, method + " failed", NO_GATT_STATUS);
    }

    /**
     * The stack ran the operation but reported a non-zero GATT status.
     */
    public static BleResponse gattError(String method, int status) {
        return new BleResponse(TRFailureReason.OperationFailed, method + " status " + status, status);
    }

    /**
     * The connection could not be set up; status is the GATT status of the state change.
     */
    public static BleResponse connectionFailed(int status) {
        return new BleResponse(TRFailureReason.ConnectionFailed, "Connection failed", status);
    }

    /**
     * The link went down while an operation was pending or without being asked to.
     */
    public static BleResponse disconnected(int status) {
        return new BleResponse(TRFailureReason.Disconnected, "Disconnected", status);
    }

    @Override
    public String toString() {
        if (gattStatus == NO_GATT_STATUS) {
            return String.format(Locale.US, "%s: %s", reason, message);
        }
        return String.format(Locale.US, "%s: %s (gatt %d)", reason, message, gattStatus);
    }
}
