/*
 * Runs as a state-machine processor that logs the coordinator's last message and then enables
 * indications on a fixed characteristic of the connection's GATT service. Exactly one supported
 * service must be present. A missing or ambiguous service list, or a refused indication request,
 * applies the disconnect event to the operation, which must be a CoordinatorState.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.obscured.ConnectionFsm.ConnectionEvent;

import java.util.List;
import java.util.UUID;

/**
 * Implements the action used to enable indications on the GATT characteristic
 */

public final class EnableNotificationsAction implements Processor {

    public final BleKeySession connection;

    /**
     * Constructor.
     * @param connection A ble connection instance
     */
    public EnableNotificationsAction(BleKeySession connection) {
        this.connection = connection;
    }

    /**
     * Execute operation
     *
     * @param operation Operation
     */
    @Override
    public final void process(AbstractOperation operation) {

        // The cast throws ClassCastException for any other AbstractOperation subtype.
        CoordinatorState state = (CoordinatorState) operation;

        connection.logger.d(String.format("CALLBACK RANDOM NONCE READ: %s", state.lastMessage));

        Optional<List<BluetoothGattService>> optional = Optional.fromNullable(connection.bleService.getSupportedGattServices());
        // A null list, an empty list and a list with several services all lead to a disconnect.
        if (!optional.isPresent() || optional.get().size() != 1) {

            //No found services, disconnect
            connection.logger.d("GATT services not found, disconnecting...");
            state.apply(ConnectionEvent.disconnect);
            return;

        }

        // The characteristic is looked up only on that single service.
        BluetoothGattCharacteristic characteristic = optional.get().get(0).getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));
        // A false return means indications were not enabled, so the connection is torn down
        // through the disconnect event, and the success log below is skipped.
        if (!connection.bleService.enableCharacteristicIndication(characteristic, true)) {

            connection.logger.d("Impossible to enable indications, disconnecting...");
            state.apply(ConnectionEvent.disconnect);
            return;

        }

        connection.logger.d("NOTIFICATION SUCCESSFULLY ENABLED");
    }
}
