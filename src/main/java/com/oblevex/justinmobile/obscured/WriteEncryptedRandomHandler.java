package com.oblevex.justinmobile.obscured;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.common.base.Optional;

import java.util.List;
import java.util.UUID;

public final class WriteEncryptedRandomHandler implements Processor {

    public final BleKeySession operation;

    public WriteEncryptedRandomHandler(BleKeySession callback) {

        this.operation = callback;
    }

    @Override
    public final void handle(AbstractOperation abstractOp) {

        CoordinatorState state = (CoordinatorState) abstractOp;

        operation.logger.debug("NOTIFICATION WROTE CALLBACK RECEIVED");

        Optional<List<BluetoothGattService>> maybeServices = Optional.fromNullable(operation.gatt.getSupportedGattServices());

        if (maybeServices.isPresent() && maybeServices.get().size() == 1) {

            // exactly one service is expected
            BluetoothGattService gattService = maybeServices.get().get(0);

            BluetoothGattCharacteristic justinEncryptedChar = gattService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

            KeyTag2 tag = new KeyTag2(KeyTag2.DEFAULT_TAG);
            KeyTag aesKey = operation.keyStore.getKeyTag(tag);

            if (aesKey != null) {

                byte[] aesKeyBytes = aesKey.getBytes();

                byte[] encryptedHexData = CryptoUtils.encrypt(Argument.parseHex(state.lastMessage), aesKeyBytes, CryptoUtils.defaultIv(), CryptoUtils.CipherMode.CBC);

                byte[] finalArray = ByteUtils.or(Argument.hexToBytes("04"), encryptedHexData);

                justinEncryptedChar.setValue(finalArray);

                if (!operation.gatt.writeCharacteristic(justinEncryptedChar))
                    state.apply(ConnectionFsm.ConnectionEvent.disconnect);

                operation.logger.debug("ENCRYPTED RANDOM WROTE");

            }

        } else {

            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
        }

    }

}
