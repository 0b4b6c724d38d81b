package com.brivono.fs.trframework;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The GATT link of one session to one lock (identified by its Bluetooth address): connect,
 * service discovery, MTU, notifications and the chunk writes. It knows nothing of the protocol;
 * every event goes back to the owning TRBrokerSession, which decides what happens next.
 */
@SuppressLint("MissingPermission")
public final class DeviceLink {
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final TRBrokerSession session;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic packetCharacteristic;
    public BluetoothGattCharacteristic controlCharacteristic;
    public final ArrayList notifyQueue = new ArrayList();
    public boolean enablingNotifications;
    public boolean notificationsEnabled;
    public boolean mtuRequested;

    public DeviceLink(String address) {
        this(null, address);
    }

    public DeviceLink(TRBrokerSession session, String address) {
        this.session = session;
        this.address = address;
    }

    /**
     * Starts connecting; false when Bluetooth is off or the connection could not even start.
     */
    public final boolean open(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback, android.bluetooth.BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            gatt = null;
        }
        return gatt != null;
    }

    public final boolean isOpen() {
        return gatt != null;
    }

    public final boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    /**
     * Picks the lock's service and characteristics; false when the lock does not have them.
     */
    public final boolean selectService(BluetoothGatt g) {
        BluetoothGattService service = g.getService(TRBrokerSession.SERVICE_UUID);
        if (service == null) {
            return false;
        }
        packetCharacteristic = service.getCharacteristic(TRBrokerSession.PACKET_DATA_UUID);
        controlCharacteristic = service.getCharacteristic(TRBrokerSession.SESSION_UUID);
        return packetCharacteristic != null;
    }

    /**
     * Asks for a larger MTU; false when the request could not be made (the default 23 applies).
     */
    public final boolean requestMtu(int mtu) {
        mtuRequested = true;
        return gatt != null && gatt.requestMtu(mtu);
    }

    /**
     * Switches notifications on for the packet characteristic and, when it can notify, the control
     * characteristic; the session hears onNotificationsEnabled once all are on.
     */
    public final void enableNotifications() {
        notifyQueue.clear();
        notifyQueue.add(packetCharacteristic);
        if (controlCharacteristic != null && (controlCharacteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            notifyQueue.add(controlCharacteristic);
        }
        enableNextNotification();
    }

    /**
     * One characteristic at a time; a characteristic without a CCCD descriptor only gets the local
     * switch.
     */
    final void enableNextNotification() {
        if (gatt == null) {
            return;
        }
        if (notifyQueue.isEmpty()) {
            notificationsEnabled = true;
            session.onNotificationsEnabled();
            return;
        }
        BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) notifyQueue.remove(0);
        gatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor cccd = c.getDescriptor(CCCD_UUID);
        if (cccd == null) {
            enableNextNotification();
            return;
        }
        enablingNotifications = true;
        boolean written;
        if (Build.VERSION.SDK_INT >= 33) {
            written = gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothGatt.GATT_SUCCESS;
        } else {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            written = gatt.writeDescriptor(cccd);
        }
        if (!written && enablingNotifications) {
            enablingNotifications = false;
            enableNextNotification();
        }
    }

    /**
     * Writes the first queued chunk to the packet characteristic; its write completion removes
     * it and writes the next. False when the write could not be started.
     */
    public final boolean writeNext(ArrayList queue) {
        if (gatt == null || queue.isEmpty()) {
            return true;
        }
        return write(packetCharacteristic, (byte[]) queue.get(0));
    }

    public final boolean writeControl(byte[] value) {
        return controlCharacteristic != null && write(controlCharacteristic, value);
    }

    final boolean write(BluetoothGattCharacteristic c, byte[] value) {
        if (gatt == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeCharacteristic(c, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothGatt.GATT_SUCCESS;
        }
        c.setValue(value);
        c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return gatt.writeCharacteristic(c);
    }

    /**
     * Reads the packet characteristic, for links where notifications are not available.
     */
    public final void readPacket() {
        if (gatt != null && packetCharacteristic != null) {
            gatt.readCharacteristic(packetCharacteristic);
        }
    }

    /**
     * Drops the link; no further events reach the session.
     */
    public final void close() {
        BluetoothGatt g = gatt;
        gatt = null;
        notificationsEnabled = false;
        enablingNotifications = false;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (Exception ignored) {
            }
        }
    }

    public final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (gatt == null && newState == BluetoothProfile.STATE_CONNECTED) {
                // The stack may report the link before connectGatt has returned.
                gatt = g;
            }
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                session.onLinkUp();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                close();
                session.onLinkDown();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g == gatt) {
                session.onServices(status == BluetoothGatt.GATT_SUCCESS && selectService(g));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (g == gatt && mtuRequested) {
                mtuRequested = false;
                session.onMtu(status == BluetoothGatt.GATT_SUCCESS ? mtu : 0);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (enablingNotifications) {
                enablingNotifications = false;
                enableNextNotification();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (enablingNotifications) {
                // Some stacks report the CCCD write as a write of its characteristic.
                enablingNotifications = false;
                enableNextNotification();
                return;
            }
            if (TRBrokerSession.PACKET_DATA_UUID.equals(c.getUuid())) {
                session.onChunkWritten(status == BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            c.setValue(value);
            session.onNotification(c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            session.onNotification(c);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                c.setValue(value);
                session.onNotification(c);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                session.onNotification(c);
            }
        }
    };
}
