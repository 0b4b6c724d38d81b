/*
 * On entry to the protocol-info read, requests a read of one characteristic from the only
 * supported GATT service. The response arrives later as a data broadcast, which ConnectionManager
 * parses. Any number of services other than exactly one records error 409 and applies disconnect.
 * A rejected read request applies disconnect without setting an error.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.List;
import java.util.UUID;

public final class ReadVersionInfoHandler implements Processor {

    public final ConnectionManager connection;

    public ReadVersionInfoHandler(ConnectionManager connection) {

        this.connection = connection;
    }

    @Override
    public final void process(AbstractOperation state) {

        ErrorState s = (ErrorState) state;

        Optional<List<BluetoothGattService>> maybeServices =
                Optional.fromNullable(
                        connection.bleService.getSupportedGattServices()
                );

        // A null list is wrapped as absent, so null, empty and multi-service lists all take the
        // error branch.
        if (maybeServices.isPresent() && maybeServices.get().size() == 1) {

            // exactly one service is expected
            BluetoothGattService gattService = maybeServices.get().get(0);

            BluetoothGattCharacteristic justinCharacteristic = gattService
                    .getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));

            if (!connection.bleService.readCharacteristic(justinCharacteristic))
                s.apply(ConnectionFsm.ConnectionEvent.disconnect);
            else
                connection.logger.debug("VERSION INFO SUCCESSFULLY READ");

        } else {

            s.error = new JustinException(409);

            s.apply(ConnectionFsm.ConnectionEvent.disconnect);

        }

    }

}
