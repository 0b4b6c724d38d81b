package com.evrivo.developmentkit;

import java.util.ArrayList;

import events.JsonUtils;

/**
 * Tells every BleCommListener which op code the session is about to send to a reader. Unlike
 * DeviceEventRunnable, whose int selects the event, the byte here is the op code itself (64 or
 * 65), passed on through onOPcodeRead.
 */
public final class CardEventRunnable implements Runnable {
    public final BluetoothProximityTracker device;
    public final byte opcode;

    public CardEventRunnable(BluetoothProximityTracker device, byte opcode) {
        this.device = device;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        ArrayList<BleCommListener> listeners = JsonUtils.bleCommListeners;
        if (listeners == null) {
            return;
        }
        for (BleCommListener listener : new ArrayList<>(listeners)) {
            listener.onOPcodeRead(this.device, this.opcode);
        }
    }
}
