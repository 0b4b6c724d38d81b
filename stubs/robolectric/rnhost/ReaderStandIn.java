/*
 * Stand-in for a BLE access-card reader of the evrivo SDK (com.evrivo.developmentkit), on
 * Robolectric's Bluetooth shadows. It advertises as a reader does and answers the SDK's reader
 * session (GattSessionManager), opening for the cards whose data it was given.
 *
 * Advertisement, as BleScanManager filters and handleAdvertisement reads it: the local name
 * "ARCblue", the 16-bit service UUID 0x5301 (AD type 3, bytes 01 53) and manufacturer data (AD
 * type 0xFF) of 12 bytes: BC 51, then the 10 presence bytes that BluetoothProximityTracker parses:
 *   [0] type byte (0x10..0x25: the "type one" format, format version 2)
 *   [1] major, [2] minor firmware code (format 2 is ready from 5.1 on)
 *   [3] bit 0 connectable (then the phone must be secure and unlocked), bit 2 paired (CSN cards
 *       are sent without a site-code match), bits 6-7 the remote button level
 *   [4] the ranking tiers it takes part in: bit 1 near (RSSI), bit 2 remote, bit 3 tap-tap,
 *       bit 4 slot distance, bits 5+6 region distance
 *   [5][6] the site code (its hex is compared with a card's site code)
 *   [7][8] the slot code word (slot address, region, class, level, index); [9] bit 1 active
 * Each advertise() hands the record to every scan running now and registers it with
 * ShadowBluetoothLeScanner.addScanResult, which Robolectric replays to scans started later.
 *
 * GATT: service 00005301-0000-1000-8000-00805f9b34fb with one characteristic that takes writes
 * and notifies (GattSessionManager tells them apart by property) and no 0x2902 descriptor. The
 * reader watches connectGatt on its device, wraps the session's callback to see its writes and
 * posts the connection and each notification to the main looper, as the stack would.
 *
 * Session, the mirror of GattSessionManager.sendNextCommand and onCharacteristicChanged: for each
 * card the phone writes a challenge [op][0][16 random bytes] (op 64, or 65 for a CSN card at a
 * reader of major 7 or more), the reader answers [op][0]; then the card data in 16-byte blocks
 * [op][position][16 bytes], position bit 7 set while more blocks follow, each answered [op][0]
 * except the last, which gets the reader's verdict [op][status]: STATUS_GRANTED when the blocks
 * are the data (zero-padded to 16 bytes, as BlockTransferState holds it) of a card it was given,
 * STATUS_REFUSED otherwise.
 */
package rnhost;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static rnhost.LockStandIn.bytes;
import static rnhost.LockStandIn.concat;
import static org.robolectric.Shadows.shadowOf;

public final class ReaderStandIn {
    public static final UUID SERVICE_UUID = UUID.fromString("00005301-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_UUID = UUID.fromString("00005302-0000-1000-8000-00805f9b34fb");

    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_REFUSED = 1;

    /** Presence byte 4: the reader opens remotely (bit 2) and ranks by slot distance (bit 4). */
    private static final int TIERS = 1 << 2 | 1 << 4;

    private final String address;
    private final int siteCode;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> accepted = new ArrayList<>();
    private final List<Integer> verdicts = new ArrayList<>();
    private int rssi = -40;

    /** A reader at address with a 16-bit site code; turns the Robolectric adapter on. */
    public ReaderStandIn(String address, int siteCode) {
        this.address = address;
        this.siteCode = siteCode;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
    }

    /**
     * A reader near the phone that has been advertising for a while: a scan started later hears
     * its last seven advertisements, as many as the scan manager needs to rank it (six RSSI
     * samples, then one more). The phone lets the app scan and connect (the user granted the
     * Bluetooth permissions).
     */
    public static ReaderStandIn start(String address, int siteCode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ReaderStandIn reader = new ReaderStandIn(address, siteCode);
        for (int i = 0; i < 7; i++) {
            reader.advertise();
        }
        return reader;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** A card the reader opens for: its data as the SDK holds it (Vcard.getData(), hex). */
    public void accept(String cardDataHex) {
        accepted.add(padToBlock(hex(cardDataHex)));
    }

    /** The verdicts the reader gave, in order. */
    public List<Integer> verdicts() {
        return new ArrayList<>(verdicts);
    }

    //#region advertisement

    private byte[] presence() {
        return bytes(0x10, 12, 1, 0, TIERS, siteCode >> 8, siteCode, 0, 0, 0x02);
    }

    private byte[] scanRecord() {
        byte[] name = "ARCblue".getBytes(StandardCharsets.US_ASCII);
        return concat(bytes(2, 0x01, 0x06), bytes(3, 0x03, 0x01, 0x53),
                bytes(13, 0xFF, 0xBC, 0x51), presence(), bytes(name.length + 1, 0x09), name);
    }

    public void advertise() {
        byte[] record = scanRecord();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        LockStandIn.handToScans(shadowScanner, result);
        shadowScanner.addScanResult(result);
    }

    //#endregion

    //#region GATT

    /** One GATT connection of the phone to the reader. */
    private final class Link {
        final BluetoothGatt gatt;
        final BluetoothGattCallback session;
        final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final ByteArrayOutputStream card = new ByteArrayOutputStream();
        boolean connected;

        Link(BluetoothGatt gatt, BluetoothGattCallback session) {
            this.gatt = gatt;
            this.session = session;
        }

        /** One frame of the phone: [op][position][16 bytes]. */
        byte[] onFrame(byte[] frame) {
            if (frame == null || frame.length < 2) {
                return null;
            }
            byte op = frame[0];
            byte[] payload = Arrays.copyOfRange(frame, 2, frame.length);
            if (frame[1] == 0) {
                // A challenge opens the transfer of the next card.
                card.reset();
                return bytes(op, 0);
            }
            card.write(payload, 0, payload.length);
            if ((frame[1] & 0x80) != 0) {
                return bytes(op, 0);
            }
            int verdict = STATUS_REFUSED;
            for (byte[] known : accepted) {
                if (Arrays.equals(known, card.toByteArray())) {
                    verdict = STATUS_GRANTED;
                    break;
                }
            }
            verdicts.add(verdict);
            return bytes(op, verdict);
        }

        void notifyLater(byte[] value) {
            main.post(() -> {
                if (connected) {
                    data.setValue(value);
                    session.onCharacteristicChanged(gatt, data, value);
                }
            });
        }

        /** The session's callback with the reader's view of the writes in between. */
        final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    connected = false;
                }
                session.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                session.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? null : c.getValue().clone();
                session.onCharacteristicWrite(g, c, status);
                if (status == BluetoothGatt.GATT_SUCCESS && connected && DATA_UUID.equals(c.getUuid())) {
                    byte[] answer = onFrame(value);
                    if (answer != null) {
                        notifyLater(answer);
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                session.onDescriptorWrite(g, d, status);
            }
        };
    }

    /** connectGatt on the reader's device: the reader offers its service and accepts the link. */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattCallback session = shadowGatt.getGattCallback();
        if (session == null) {
            return;
        }
        Link link = new Link(gatt, session);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(link.data);
        shadowGatt.setGattCallback(link.wrapper);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(link.data);
        main.post(() -> {
            if (!shadowGatt.isClosed()) {
                link.connected = true;
                shadowGatt.notifyConnection(address);
            }
        });
    }

    //#endregion

    //#region bytes

    static byte[] padToBlock(byte[] data) {
        return Arrays.copyOf(data, Math.max(16, (data.length + 15) / 16 * 16));
    }

    static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    //#endregion
}
