/*
 * Stand-in for a BLE door lock of the SaltoKS part's Justin SDK (com.oblevex.justinmobile), on
 * Robolectric's Bluetooth shadows, as LockStandIn does for the TR framework. It advertises the
 * lock service B6E60001-E2E3-BC82-4C72-929D0D29CA17 (the complete list of 128-bit service UUIDs,
 * no manufacturer data: a "legacy" lock that LegacyConnection serves) and answers the SDK's own
 * GATT client (JustinBleService) on B6E60002 (read: protocol info; indications/notifications from
 * the lock, with a 0x2902 descriptor) and B6E60003 (writes from the phone).
 *
 * start(version, idd, aesKey) makes the lock with the key it opens for, and what the phone
 * provides for a BLE opening: the SDK's GATT service bound as Android binds it, and the Bluetooth
 * permissions granted.
 *
 * Scan: the SDK scans with BluetoothAdapter.startLeScan; advertise() hands the scan record to
 * every LeScanCallback registered now. The SDK looks at what it found every 500 ms of the main
 * looper's clock, so the lock advertises for a while (advertiseFor), letting that time pass on the
 * main looper (ShadowLooper.idleFor) as it would on a phone.
 *
 * GATT: the lock watches connectGatt on its BluetoothDevice (ShadowBluetoothDevice's
 * GattConnectionInterceptor), offers its service, and posts the connection and each of its
 * indications to the main looper, as the Bluetooth stack would deliver them later. All values
 * below are bytes; the SDK hands them on as hex text.
 *
 * Protocol info (read of B6E60002): [01][version, little-endian]: 01 00 01 for "0100", 01 00 02
 * for "0200".
 *
 * Protocol 0100 (BleKeySession), once the phone has enabled indications of B6E60002:
 *   phone  [02][IDD]                 (the key's tag C)
 *   lock   [03][random, 16 bytes]
 *   phone  [04][AES-CBC(random)]     (key: the key's tag D, IV zero, no padding)
 *   lock   [05][op result]           0x10 accepted when the IDD is one the lock was given and the
 *                                    random decrypts with its AES key, 0x21 rejected otherwise
 * Protocol 0200 (KeyBleSession): once the phone has enabled notifications of B6E60002, the lock
 * drives the mobile protocol (MobileProtocolLayer), one command per notification, each answer a
 * write of B6E60003:
 *   lock   [02][0C] read tag C       -> phone [00][IDD]
 *   lock   [02][0D] read tag D       -> phone [00][AES key]
 *   lock   [01][op result] close     -> phone [00]
 * then the lock disconnects; the phone reports the op result the close wrote into the key.
 * The result is 0x10 when the IDD and the AES key are a pair the lock was given, 0x21 otherwise.
 */
package rnhost;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static rnhost.LockStandIn.bytes;
import static rnhost.LockStandIn.concat;
import static org.robolectric.Shadows.shadowOf;

public final class SaltoLockStandIn {
    public static final UUID SERVICE_UUID = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID INFO_UUID = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID DATA_UUID = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public static final int ACCEPTED = 0x10;
    public static final int REJECTED = 0x21;

    public final String address;
    /** The protocol version the lock speaks: "0100" or "0200". */
    public final String version;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, byte[]> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int rssi = -50;
    private int lastResult = -1;
    private boolean dropAtNextWrite;
    private int connectionCount;

    /** A lock at address that speaks the protocol version; turns the Robolectric adapter on. */
    public SaltoLockStandIn(String address, String version) {
        this.address = address;
        this.version = version;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /**
     * A lock at 00:11:22:33:44:77 (an address of its own: the STiD reader of the start is at
     * 00:11:22:33:44:66) that speaks the protocol version and opens for the key (IDD, AES
     * key); with it what the phone provides for a BLE opening: the SDK's GATT service bound as
     * Android binds it (one JustinBleService, made with Robolectric's ServiceController) and the
     * Bluetooth permissions the user granted.
     */
    public static SaltoLockStandIn start(String version, byte[] idd, byte[] aesKey) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(application, JustinBleService.class);
        JustinBleService service = Robolectric.buildService(JustinBleService.class, intent).create().get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(application, JustinBleService.class), service.onBind(intent));
        SaltoLockStandIn lock = new SaltoLockStandIn("00:11:22:33:44:77", version);
        lock.accept(idd, aesKey);
        return lock;
    }

    /** A mobile key the lock opens for: its IDD (tag C) and AES key (tag D). */
    public void accept(byte[] idd, byte[] aesKey) {
        keys.put(Arrays.toString(idd), aesKey.clone());
    }

    /** The op result of the last opening: ACCEPTED, REJECTED, or -1 before any. */
    public int lastResult() {
        return lastResult;
    }

    /** The next write of the phone gets no answer: the lock drops the connection, as one going out of range. */
    public void dropAtNextWrite() {
        dropAtNextWrite = true;
    }

    /** GATT connections the phone opened to the lock. */
    public int connectionCount() {
        return connectionCount;
    }

    /** Advertises every 100 ms for the given time, while the main looper's clock runs on. */
    public void advertiseFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            advertise();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The scan record: flags, then the lock service as a complete list of 128-bit UUIDs. */
    public byte[] scanRecord() {
        byte[] uuid = new byte[16];
        long msb = SERVICE_UUID.getMostSignificantBits();
        long lsb = SERVICE_UUID.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            uuid[i] = (byte) (lsb >>> (8 * i));
            uuid[8 + i] = (byte) (msb >>> (8 * i));
        }
        return concat(bytes(2, 0x01, 0x06), bytes(17, 0x07), uuid);
    }

    /** One advertising event, heard by every legacy LE scan running now. */
    public void advertise() {
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** The lock's side of one GATT connection. */
    private final class Link {
        final BluetoothGatt gatt;
        final BluetoothGattCallback client;
        final BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(INFO_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        boolean connected;
        byte[] idd;
        byte[] challenge;
        byte[] readKey;

        Link(BluetoothGatt gatt, BluetoothGattCallback client) {
            this.gatt = gatt;
            this.client = client;
            info.setValue(protocolInfo());
            info.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }

        /** An indication or notification of B6E60002, delivered later on the main looper. */
        void indicateLater(byte[] value) {
            main.post(() -> {
                if (connected) {
                    info.setValue(value);
                    client.onCharacteristicChanged(gatt, info, value);
                }
            });
        }

        void disconnectLater() {
            main.post(() -> {
                if (connected) {
                    connected = false;
                    client.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        }

        /** Updates of B6E60002 turned on: a 0200 lock starts its commands. */
        void onUpdatesEnabled() {
            if ("0200".equals(version)) {
                indicateLater(bytes(0x02, 0x0C));
            }
        }

        /** A write of the phone on B6E60003. */
        void onWrite(byte[] value) {
            if (value == null || value.length == 0) {
                return;
            }
            if (dropAtNextWrite) {
                dropAtNextWrite = false;
                disconnectLater();
                return;
            }
            if ("0100".equals(version)) {
                onWrite0100(value);
            } else {
                onWrite0200(value);
            }
        }

        void onWrite0100(byte[] value) {
            byte[] payload = Arrays.copyOfRange(value, 1, value.length);
            if (value[0] == 0x02) {
                idd = payload;
                challenge = new byte[16];
                random.nextBytes(challenge);
                indicateLater(concat(bytes(0x03), challenge));
            } else if (value[0] == 0x04 && challenge != null) {
                byte[] aesKey = keys.get(Arrays.toString(idd));
                boolean opens = aesKey != null && Arrays.equals(challenge, decrypt(aesKey, payload));
                lastResult = opens ? ACCEPTED : REJECTED;
                challenge = null;
                indicateLater(bytes(0x05, lastResult));
            }
        }

        /** The phone's answer to the last command: [result code][data]. */
        void onWrite0200(byte[] value) {
            byte[] answer = Arrays.copyOfRange(value, 1, value.length);
            if (idd == null) {
                idd = answer;
                indicateLater(bytes(0x02, 0x0D));
            } else if (readKey == null) {
                readKey = answer;
                byte[] aesKey = keys.get(Arrays.toString(idd));
                lastResult = aesKey != null && Arrays.equals(aesKey, readKey) ? ACCEPTED : REJECTED;
                indicateLater(bytes(0x01, lastResult));
            } else {
                disconnectLater();
            }
        }

        /** The SDK's callback, with the lock's side of reads, descriptor writes and writes. */
        final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    connected = false;
                }
                client.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                client.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                client.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                client.onDescriptorWrite(g, d, status);
                if (connected && INFO_UUID.equals(d.getCharacteristic().getUuid())) {
                    onUpdatesEnabled();
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? null : c.getValue().clone();
                // The write completes first; the lock's answer follows as an indication.
                client.onCharacteristicWrite(g, c, status);
                if (status == BluetoothGatt.GATT_SUCCESS && connected && DATA_UUID.equals(c.getUuid())) {
                    onWrite(value);
                }
            }
        };
    }

    /** [01][version little-endian]. */
    private byte[] protocolInfo() {
        int number = Integer.parseInt(version, 16);
        return bytes(0x01, number & 0xFF, (number >> 8) & 0xFF);
    }

    private static byte[] decrypt(byte[] aesKey, byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    /** connectGatt on the lock's device: the lock offers its service and accepts the link. */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattCallback client = shadowGatt.getGattCallback();
        if (client == null) {
            return;
        }
        Link newLink = new Link(gatt, client);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(newLink.info);
        service.addCharacteristic(newLink.data);
        shadowGatt.setGattCallback(newLink.wrapper);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(newLink.info);
        connectionCount++;
        main.post(() -> {
            if (!shadowGatt.isClosed()) {
                newLink.connected = true;
                shadowGatt.notifyConnection(address);
            }
        });
    }
}
