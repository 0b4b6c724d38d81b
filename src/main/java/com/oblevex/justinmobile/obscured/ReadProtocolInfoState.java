/*
 * Requests a read of the lock's protocol version characteristic over BLE as one handshake step.
 * The value itself is not examined here; HandleProtocolVersionState reads the version from the
 * shared state context. Any failure applies disconnect on the ErrorState passed in, which is cast
 * unchecked.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.List;
import java.util.UUID;

/**
 * Reads the protocol version
 */
public final class ReadProtocolInfoState implements Processor {

    public final LegacyConnection context;

    public ReadProtocolInfoState(final LegacyConnection context) {
        this.context = context;
    }

    /**
     * This method reads the characteristic that returns the version of the protocol used
     *
     * @param operation the state on which the disconnect event is applied when reading fails
     */
    @Override
    public final void process(final AbstractOperation operation) {
        ErrorState state = (ErrorState) operation;
        context.logger.debug("READ_PROTOCOL_INFO");

        Optional<List<BluetoothGattService>> services = Optional.fromNullable(context.bleService.getSupportedGattServices());

        // Exactly one GATT service must be reported; a null list, an empty one, or several all end
        // in error 409 and disconnect.
        if (services.isPresent() && services.get().size() == 1) {
            BluetoothGattService service = services.get().get(0);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));

            // A false return disconnects without recording an error, unlike the missing-service
            // case.
            if (!context.bleService.readCharacteristic(characteristic)) {
                state.apply(ConnectionFsm.ConnectionEvent.disconnect);
            } else {
                // This only reflects that readCharacteristic returned true.
                context.logger.debug("VERSION INFO SUCCESSFULLY READ");
            }
        } else {
            context.logger.debug("NO_SERVICES_FOUND_ERROR");
            JustinException error = new JustinException(409);
            state.error = error;
            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
        }
    }
}
