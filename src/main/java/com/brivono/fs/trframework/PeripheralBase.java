package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import app.utils.BleResponse;

/**
 * One scanned Bluetooth peripheral: the device, its signal strength and the raw advertisement,
 * with the parts of the advertisement the framework looks at. It is also the handle for talking
 * to the peripheral; every GATT operation goes through the peripheral's GattManager, which runs
 * it on the GATT worker and reports the result once.
 */
public class PeripheralBase implements Parcelable {
    public static final Parcelable.Creator<PeripheralBase> CREATOR = new TRParcelCreator(15);

    /**
     * Advertising data types read from the scan record.
     */
    public static final int AD_INCOMPLETE_16BIT_UUIDS = 0x02;
    public static final int AD_COMPLETE_16BIT_UUIDS = 0x03;
    public static final int AD_SHORT_LOCAL_NAME = 0x08;
    public static final int AD_COMPLETE_LOCAL_NAME = 0x09;
    public static final int AD_SERVICE_DATA_16BIT = 0x16;
    public static final int AD_MANUFACTURER_DATA = 0xFF;

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanBytes;
    /**
     * The 16-bit service UUIDs of the advertisement as upper-case hex of the two bytes in the
     * order they are sent, for example "A7FE" for the UUID 0xFEA7.
     */
    public ArrayList tags;
    /**
     * The advertised local name, the text the subclasses decode their codes from.
     */
    public String localName;
    /**
     * Manufacturer specific data after the type byte, company id included.
     */
    public byte[] manufacturerData;
    /**
     * Time the advertisement was received.
     */
    public long timestamp;
    /**
     * The GATT session while a connection is open; cleared when it is closed.
     */
    public GattManager connection;

    public PeripheralBase() {
    }

    public PeripheralBase(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanBytes = scanRecord;
        this.timestamp = System.currentTimeMillis();
        parseScanRecord();
    }

    public PeripheralBase(Parcel parcel) {
        this.device = (BluetoothDevice) parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.rssi = parcel.readInt();
        this.scanBytes = parcel.createByteArray();
        this.timestamp = parcel.readLong();
        parseScanRecord();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the raw values are written; the reader parses the advertisement again, so both sides
     * agree on every decoded field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(device, flags);
        parcel.writeInt(rssi);
        parcel.writeByteArray(scanBytes);
        parcel.writeLong(timestamp);
    }

    /**
     * Walks the length-type-value structures of the advertisement. A length running past the end
     * stops the walk, keeping what was read so far.
     */
    public final void parseScanRecord() {
        tags = new ArrayList();
        localName = null;
        manufacturerData = null;
        byte[] data = scanBytes;
        if (data != null) {
            int index = 0;
            while (index < data.length) {
                int length = data[index] & 0xFF;
                if (length == 0 || index + 1 + length > data.length) {
                    break;
                }
                int type = data[index + 1] & 0xFF;
                int start = index + 2;
                int valueLength = length - 1;
                switch (type) {
                    case AD_INCOMPLETE_16BIT_UUIDS:
                    case AD_COMPLETE_16BIT_UUIDS:
                        for (int i = 0; i + 1 < valueLength; i += 2) {
                            addTag(data, start + i);
                        }
                        break;
                    case AD_SERVICE_DATA_16BIT:
                        if (valueLength >= 2) {
                            addTag(data, start);
                        }
                        break;
                    case AD_SHORT_LOCAL_NAME:
                    case AD_COMPLETE_LOCAL_NAME:
                        // A complete name wins over a shortened one.
                        if (localName == null || type == AD_COMPLETE_LOCAL_NAME) {
                            localName = new String(data, start, valueLength, StandardCharsets.UTF_8);
                        }
                        break;
                    case AD_MANUFACTURER_DATA:
                        manufacturerData = new byte[valueLength];
                        System.arraycopy(data, start, manufacturerData, 0, valueLength);
                        break;
                    default:
                        break;
                }
                index += 1 + length;
            }
        }
        if (manufacturerData != null) {
            parseScanResponse(manufacturerData);
        }
        decodeCode();
    }

    public final void addTag(byte[] data, int offset) {
        String tag = String.format(Locale.US, "%02X%02X", data[offset] & 0xFF, data[offset + 1] & 0xFF);
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }

    /**
     * Decodes the manufacturer data; subclasses that know the layout override it.
     */
    public void parseScanResponse(byte[] data) {
    }

    /**
     * Decodes the scan string; subclasses that know the format override it.
     */
    public void decodeCode() {
    }

    public final String getScanString() {
        return localName;
    }

    public final String getAddress() {
        return device != null ? device.getAddress() : null;
    }

    /**
     * The name the device reports, or the advertised name when reading it is not allowed.
     */
    public final String getName() {
        String name = null;
        try {
            if (device != null) {
                name = device.getName();
            }
        } catch (SecurityException e) {
        }
        return name != null ? name : localName;
    }

    /**
     * The address names the peripheral's sessions and timers.
     */
    public final String getIdentifier() {
        return getAddress();
    }

    public final String identifier() {
        return getIdentifier();
    }

    /**
     * Key of the peripheral in session maps; the address, like the identifier.
     */
    public final String getKey() {
        return getIdentifier();
    }

    /**
     * The GATT session of this peripheral, shared by every copy of it with the same address.
     */
    public final GattManager session() {
        GattManager manager = BluetoothHelper.getOrCreateSession(this);
        if (manager != null) {
            manager.framework = this;
        }
        return manager;
    }

    public final boolean isConnected() {
        return connection != null && connection.connected;
    }

    public final void connect(Context context, long connectTimeout, long disconnectTimeout, SessionStateListener listener) {
        GattManager manager = session();
        if (manager == null) {
            if (listener != null) {
                listener.onDisconnected(this, new failure.FailureInfo(TRFailureReason.InvalidParam, "No address"));
            }
            return;
        }
        manager.connect(context, connectTimeout, disconnectTimeout, listener);
    }

    public final void disconnect() {
        disconnect(null);
    }

    /**
     * The error is what the connection listener is told when the link is down.
     */
    public final void disconnect(BleResponse error) {
        GattManager manager = connection;
        if (manager != null) {
            manager.scheduleDisconnect(error);
        }
    }

    public final void discoverServices(long timeout, DeviceCallback callback) {
        GattManager manager = session();
        if (manager != null) {
            manager.discoverServices(timeout, callback);
        }
    }

    /**
     * Finds a characteristic among the discovered services; null before discovery.
     */
    public final BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        GattManager manager = connection;
        BluetoothGatt gatt = manager != null ? manager.gatt : null;
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service != null ? service.getCharacteristic(characteristicUuid) : null;
    }

    public final void readCharacteristic(BluetoothGattCharacteristic characteristic, long timeout, CharacteristicCallback callback) {
        GattManager manager = session();
        if (manager != null) {
            manager.readCharacteristic(characteristic, timeout, callback);
        }
    }

    public final void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, long timeout, CharacteristicCallback callback) {
        GattManager manager = session();
        if (manager != null) {
            manager.writeCharacteristic(characteristic, value, timeout, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, callback);
        }
    }

    public final void writeCharacteristicWithoutResponse(BluetoothGattCharacteristic characteristic, byte[] value, long timeout, CharacteristicCallback callback) {
        GattManager manager = session();
        if (manager != null) {
            manager.writeCharacteristic(characteristic, value, timeout, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, callback);
        }
    }

    public final void setNotifyState(BluetoothGattCharacteristic characteristic, boolean enabled, long timeout,
                                     CharacteristicCallback dataHandler, CharacteristicCallback completion) {
        GattManager manager = session();
        if (manager != null) {
            manager.setNotifyState(characteristic, enabled, timeout, dataHandler, completion);
        }
    }

    public final void requestMtu(int mtu, long timeout, CharacteristicCallback callback) {
        GattManager manager = session();
        if (manager != null) {
            manager.requestMtu(mtu, timeout, callback);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, %s, %d", getAddress(), getName(), rssi);
    }
}
