/*
 * Runs after the notification write callback. It encrypts the hex held in lastMessage with the
 * mobile key's TAG_D key in CBC mode with the default IV, prefixes a single byte 0x04 and writes
 * the result to a characteristic of the single supported GATT service. Missing or multiple
 * services, a missing key tag or a rejected write each apply disconnect without setting an error.
 */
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
    public final void process(AbstractOperation abstractOp) {

        CoordinatorState state = (CoordinatorState) abstractOp;

        operation.logger.debug("NOTIFICATION WROTE CALLBACK RECEIVED");

        Optional<List<BluetoothGattService>> maybeServices = Optional.fromNullable(operation.bleService.getSupportedGattServices());

        if (maybeServices.isPresent() && maybeServices.get().size() == 1) {

            // exactly one service is expected
            BluetoothGattService gattService = maybeServices.get().get(0);

            BluetoothGattCharacteristic justinEncryptedChar = gattService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

            // When the mobile key holds no TAG_D entry, the else branch applies disconnect.
            TagNumber tag = new TagNumber(TagNumber.TAG_D);
            KeyTag aesKey = operation.mobileKey.getKeyTag(tag);

            if (aesKey != null) {

                byte[] aesKeyBytes = aesKey.getValue();

                // lastMessage must hold hex set by an earlier step, such as the reversed protocol
                // version stored by ConnectionManager.
                byte[] encryptedHexData = CryptoUtils.encrypt(HexUtils.hexToBytes(state.lastMessage), aesKeyBytes, CryptoUtils.defaultIv(), CryptoUtils.CipherMode.CBC);

                // The written value is the ciphertext with the single byte 0x04 in front, so it is
                // one byte longer than the ciphertext.
                byte[] finalArray = ByteUtils.concat(HexUtils.hexToBytes("04"), encryptedHexData);

                justinEncryptedChar.setValue(finalArray);

                if (!operation.bleService.writeCharacteristic(justinEncryptedChar))
                    state.apply(ConnectionFsm.ConnectionEvent.disconnect);

                operation.logger.debug("ENCRYPTED RANDOM WROTE");

            } else {

                state.apply(ConnectionFsm.ConnectionEvent.disconnect);
            }

        } else {

            state.apply(ConnectionFsm.ConnectionEvent.disconnect);
        }

    }

}
