package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattDescriptor;

import app.utils.BleResponse;

/**
     * Callback handler for client descriptor operations
     *
     */
    public interface  DescriptorCallback {

        /**
         * Invoked when GATT operation is complete
         * @param device remote device
         * @param descriptor descriptor
         * @param result GATT operation result
         */
        void onDescriptorResult(
                PeripheralBase device,
                BluetoothGattDescriptor descriptor,
                BleResponse result
        );
    }
