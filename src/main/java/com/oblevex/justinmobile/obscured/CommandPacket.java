package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;

import java.util.List;
import java.util.UUID;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * WRITE_APP_PROTOCOL of a lock that advertises its status: tells the lock the protocol versions
 * the app speaks ([00][version]... to B6E60003); the write's end moves the flow on to reading the
 * lock's version.
 */
public final class CommandPacket implements Processor {

    public final ConnectionManager connection;

    public CommandPacket(ConnectionManager connection) {
        this.connection = connection;
    }

    @Override
    public final void process(AbstractOperation state) {
        ErrorState s = (ErrorState) state;
        Optional<List<BluetoothGattService>> maybeServices = Optional.fromNullable(connection.bleService.getSupportedGattServices());
        if (!maybeServices.isPresent() || maybeServices.get().size() != 1) {
            s.error = new JustinException(409);
            s.apply(ConnectionFsm.ConnectionEvent.disconnect);
            return;
        }
        BluetoothGattCharacteristic characteristic = maybeServices.get().get(0)
                .getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));
        StringBuilder packet = new StringBuilder("00");
        for (String version : ProtocolFactory.SUPPORTED_VERSIONS) {
            packet.append(version);
        }
        characteristic.setValue(HexUtils.hexToBytes(packet.toString()));
        if (!connection.bleService.writeCharacteristic(characteristic)) {
            s.apply(ConnectionFsm.ConnectionEvent.disconnect);
        }
    }
}
