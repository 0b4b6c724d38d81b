/*
 * Writes the IDD value of key tag C, prefixed with one 0x02 byte, to a fixed characteristic on the
 * connection's single GATT service. The key comes from the connection's mobile key. The disconnect
 * event is applied to the coordinator state when the service list or key is missing, or when the
 * write is rejected.
 */
package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.obscured.ConnectionFsm.ConnectionEvent;

import java.util.List;
import java.util.UUID;

/**
 * Writes the IDD of the key tag to the Gatt characteristic
 */

public final class WriteIddAction implements Processor {

    public final BleKeySession connection;

    /**
     * Constructor
     * @param connection Bluetooth connection to use
     */
    public WriteIddAction(BleKeySession connection) {
        this.connection = connection;
    }


    /**
     * Execute operation
     *
     * @param operation Operation
     */
    @Override
    public final void process(AbstractOperation operation) {

        CoordinatorState state = (CoordinatorState) operation;

        Optional<List<BluetoothGattService>> optional = Optional.fromNullable(connection.bleService.getSupportedGattServices());
        TagNumber keyTagRequested = new TagNumber(TagNumber.TAG_C);
        // Both checks below run before any characteristic access: a null key, a null service list
        // or a service count other than one each lead to a disconnect.
        KeyTag key = connection.mobileKey.getKeyTag(keyTagRequested);

        // Validate received services and key tag
        if (!optional.isPresent() || optional.get().size() != 1 || (key == null)) {
            //No service or key tag found
            //disconnect
            state.apply(ConnectionEvent.disconnect);
            return;
        }

        BluetoothGattCharacteristic mCharacteristicPdlNodeClient = optional.get()
                .get(0)
                .getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

        byte[] idd = key.getValue();
        // The prefix is parsed from hex into a single byte, so an IDD of AA BB is sent as 02 AA
        // BB.
        String iddhexstr = "02";

        byte[] iddHex = HexUtils.hexToBytes(iddhexstr);
        byte[] data = ByteUtils.concat(iddHex, idd);

        // setValue only stages the bytes on the characteristic object; writeCharacteristic sends
        // them.
        mCharacteristicPdlNodeClient.setValue(data);

        boolean result = connection.bleService.writeCharacteristic(mCharacteristicPdlNodeClient);
        // A rejected write applies disconnect but does not return, so the log line below still
        // runs.
        if (!result) {
            state.apply(ConnectionEvent.disconnect);
        }
        connection.logger.d("WROTE IDD AND AT: " + state.getState().name());
    }
}
