/*
 * Handles characteristic notifications for a TRBrokerSession's packet transfer, with kind choosing
 * the role. Kind 0 reassembles a multi-packet reply: each packet is copied into receiveBuffer and
 * its bit is set in receivedPacketMask. When the mask is complete, receiveCallback receives the
 * whole buffer. Other kinds store a missed-packet request and let a named UUTimer throttle the
 * resend.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Locale;

import com.evrivo.developmentkit.CommandBuilder;

import app.utils.BleResponse;
import app.utils.SharedUtils;
import json.JsonUtils;

public final class GattNotificationHandler implements com.brivono.fs.trframework.CharacteristicCallback {
    public final int kind;
    public final Object target;

    public GattNotificationHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCharacteristic(PeripheralBase peripheralBase, BluetoothGattCharacteristic bluetoothGattCharacteristic, BleResponse bleResponse) {
        switch (this.kind) {
            case 0:
                TRBrokerSession brokerSession = (TRBrokerSession) this.target;
                JsonUtils.describe(peripheralBase);
                JsonUtils.describe(bleResponse);
                if (bleResponse != null) {
                    JsonUtils.describe(bluetoothGattCharacteristic.getUuid());
                    JsonUtils.describe(bleResponse);
                    // An error response on any characteristic fails the transfer.
                    brokerSession.failTransfer();
                } else {
                    byte[] value = bluetoothGattCharacteristic.getValue();
                    JsonUtils.describe(bluetoothGattCharacteristic.getUuid());
                    JsonUtils.describeBytes(value);
                    // With a null response, notifications from other characteristics are ignored.
                    if (TRBrokerSession.PACKET_DATA_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                        int size = value.length;
                        // 12-bit total length in the first two bytes, packet index in the high nibble of the second
                        int i = value[0] & 255 | (byte) ((byte) (value[1] & 255) & 15) << 8 & 4095;
                        int i2 = (value[1] & 240) >> 4 & 255;
                        // A four-bit index can address at most 16 packets, so a total length above
                        // 16 payloads cannot be delivered. Such a packet is counted as a bad
                        // checksum and the transfer fails.
                        if (i > brokerSession.packetPayloadSize() * 16) {
                            brokerSession.deviceStatus.metrics.rxBadChecksumCount++;
                            brokerSession.failTransfer();
                        } else {
                            int h = brokerSession.packetPayloadSize();
                            int packets = i / h;
                            // Builds a mask with one bit for each expected packet. For example,
                            // with a payload size of 18 and a total length of 40, 40 / 18 is 2
                            // with remainder 4. That means three packets, so the mask is 2^3 - 1 =
                            // 7.
                            int i3 = (int) (Math.pow(2.0d, i % h != 0 ? packets + 1 : packets) - 1.0d);
                            int mask = brokerSession.receivedPacketMask;
                            // This is true only for the highest expected index. Lower indexes
                            // shift to a value above 1, so they raise rxBadChecksumCount too.
                            boolean z = (i3 & mask) >> i2 == 1;
                            // Sets this packet's bit; a repeated index leaves the mask unchanged.
                            brokerSession.receivedPacketMask = mask | 1 << i2;
                            if (!z) {
                                brokerSession.deviceStatus.metrics.rxBadChecksumCount++;
                            }
                            // The first packet of a transfer, seen as a receivedByteCount of 0,
                            // sizes receiveBuffer from its length field. Later packets write into
                            // that same buffer.
                            if (brokerSession.receivedByteCount == 0) {
                                brokerSession.receiveBuffer = new byte[i];
                            }
                            // A packet lands at its index times the payload size, so index 2 with
                            // size 18 starts at byte 36. Its data is the notification minus the
                            // two header bytes.
                            int offset = brokerSession.packetPayloadSize() * i2;
                            int length = size - 2;
                            if (offset + length > brokerSession.receiveBuffer.length) {
                                brokerSession.failTransfer();
                            } else {
                                System.arraycopy(SharedUtils.copyOfRange(value, 2, length), 0, brokerSession.receiveBuffer, offset, length);
                                brokerSession.receivedByteCount += length;
                                brokerSession.resetReceiveTimeout();
                                // Once every expected bit is set, the receive timer is cancelled.
                                // The callback is cleared before it runs, so it receives the
                                // buffer only once, and any exception it throws is swallowed.
                                if (brokerSession.receivedPacketMask == i3) {
                                    byte[] data = brokerSession.receiveBuffer;
                                    UUTimer.cancel(brokerSession.receiveTimerName());
                                    ReplyCallback completionCallback2 = brokerSession.receiveCallback;
                                    brokerSession.receiveCallback = null;
                                    if (completionCallback2 != null) {
                                        try {
                                            completionCallback2.onComplete(null, data);
                                        } catch (Exception unused) {
                                        }
                                    }
                                } else {
                                    brokerSession.readNextPacket();
                                }
                            }
                        }
                    }
                }
                return;
            default:
                // Stores the first int of the value as resendParameter and counts the request. A
                // throttle timer named after the peripheral starts only if none is running. When
                // it fires, TRTimerCallback kind 1 calls requestMissingPackets with the latest
                // stored value, so several requests within the delay lead to a single call.
                TRBrokerSession brokerSession2 = ((FallbackResponseHandler) this.target).owner;
                brokerSession2.resendParameter = CommandBuilder.readIntAt(0, bluetoothGattCharacteristic.getValue(), 0);
                brokerSession2.deviceStatus.metrics.txMissedPacketRequestCount++;
                String timerName = String.format(Locale.US, "%s_ResendMissingPacketsThrottle", brokerSession2.peripheral.identifier());
                if (UUTimer.find(timerName) == null) {
                    UUTimer.start(timerName, brokerSession2.deviceStatus.session.resendThrottleDelay, null, new TRTimerCallback(brokerSession2, 1));
                }
                return;
        }
    }
}
