/*
 * Stand-in for a BLE door lock device of the TR framework (com.brivono.fs.trframework), on
 * Robolectric's Bluetooth shadows. It advertises as a lock does (the A7FE service tag,
 * manufacturer data with serial, status and event counter, and the coded local name) and answers
 * the framework's own session engine (TRBrokerSession over DeviceLink) on GATT: service
 * ServiceUuids.uuidA with the packet characteristic uuidB (write + notify) and the control
 * characteristic uuidC (write + notify), both without a 0x2902 descriptor.
 *
 * Scan: the framework's UUBluetoothScanner scans with BluetoothLeScanner.startScan(filters,
 * settings, ScanCallback). advertise() hands the current scan record to every scan running now
 * (ScanCallback.onScanResult, or LeScanCallback.onLeScan for legacy scans), respecting each scan's
 * filters, and registers it once with ShadowBluetoothLeScanner.addScanResult, which Robolectric
 * replays to scans started later. The scanner hands results to its own worker thread and the
 * discovery delegate hears of them on the main looper.
 *
 * GATT: the lock watches connectGatt on its BluetoothDevice (ShadowBluetoothDevice's
 * GattConnectionInterceptor). For every BluetoothGatt the engine opens it puts its service among
 * the discoverable ones, wraps the engine's callback to see the chunk writes (Robolectric reports
 * a write as completed at once, through the callback) and the negotiated MTU, and posts the
 * connection (ShadowBluetoothGatt.notifyConnection) and every reply notification to the main
 * looper, as the Bluetooth stack would deliver them later: a test idles the main looper
 * (shadowOf(Looper.getMainLooper()).idle()) to let the session run.
 *
 * Protocol, as TRBrokerSession describes it at its top: a message travels as chunks
 * [total length & 0xFF][(index << 4) | (total length >> 8 & 0x0F)][payload], payload
 * P = MTU - 5 bytes per chunk. App to lock [command][payload]; lock to app [command][0][data] or
 * [0x7F][sub-status], which the framework reports as 0x9000 + sub-status. All integers are
 * big-endian. The lock answers:
 *   0x01 authenticate  [credential]  -> [01][00][major][minor][build][serial u32][device id u32]
 *                      [u16][u16][lock time u48][key block 11][session key 16] (50 bytes);
 *                      a credential that was not accepted gets [7F][SUB_UNKNOWN_CREDENTIAL], one
 *                      outside its validity [7F][SUB_OUTSIDE_VALIDITY]
 *   0x04 primary open  [local time u32] -> [04][00][lock time u48] once authenticated
 *   0x06 set time      [time u48] -> [06][00]
 *   0x03 read memory   [address u32][length u16] -> [03][00][length zero bytes]
 *   0x07 audit log     -> [07][00][0] (no entries); 0x13 read version -> [7F][7E] (no more)
 *   anything else      -> [7F][SUB_UNKNOWN_COMMAND]; a command before authentication
 *                      [7F][SUB_NOT_AUTHENTICATED]
 * The control characteristic takes [0x01][mask lo][mask hi]: the lock sends those chunks of its
 * last reply again.
 *
 * The validity of a credential is read from its legacy row (big-endian): [2] the data type; type
 * 52: [9] the zone in signed quarter hours, [10] flags (bits 0-2 a prefix length, value 8 a 3-byte
 * start count), then the optional start count and the 3-byte end count, in quarter hours since
 * 2000-01-01 UTC less the zone; type 1: zone at [25], start at [26], end at [29]. Other types carry
 * no validity. The lock's clock is the JVM's clock.
 */
package rnhost;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class LockStandIn {
    /** The lock's service and characteristics (ServiceUuids.uuidA, uuidB, uuidC). */
    public static final UUID SERVICE_UUID = UUID.fromString("0000FEA7-0000-1000-8000-00805F9B34FB");
    public static final UUID PACKET_UUID = UUID.fromString("30E3A361-87BE-46DB-B76B-FDD4925200EB");
    public static final UUID CONTROL_UUID = UUID.fromString("7C9772E1-B768-4154-A6FC-5D39EF87156D");

    public static final int CMD_AUTHENTICATE = 0x01;
    public static final int CMD_READ_MEMORY = 0x03;
    public static final int CMD_PRIMARY_OPEN = 0x04;
    public static final int CMD_SET_TIME = 0x06;
    public static final int CMD_READ_AUDIT_LOG = 0x07;
    public static final int CMD_READ_VERSION = 0x13;
    public static final int ERROR_REPLY = 0x7F;

    /** Sub-status of a credential the lock does not take: the framework reports 0x9025 (36901). */
    public static final int SUB_UNKNOWN_CREDENTIAL = 0x25;
    /** Sub-status of a credential outside its validity: 0x904B (36939). */
    public static final int SUB_OUTSIDE_VALIDITY = 0x4B;
    /** Sub-status of a command before authentication: 0x9021. */
    public static final int SUB_NOT_AUTHENTICATED = 0x21;
    /** Sub-status of a command the lock does not know: 0x9020. */
    public static final int SUB_UNKNOWN_COMMAND = 0x20;
    /** Sub-status of "no more components" in a version read: 0x907E. */
    public static final int SUB_NO_MORE = 0x7E;

    /** Status flags of the advertisement. */
    public static final int FLAG_UNLOCKED = 1;
    public static final int FLAG_LOCKED = 128;

    private static final long Y2000_MILLIS = 946684800000L;
    private static final long QUARTER_MILLIS = 900000L;

    public final String address;
    public final long serial;
    public final long systemCode;
    /** Product code, revision and capability flags of the coded local name (see scanRecord()). */
    public int productCode = 0x4350;
    public int revision = 0x020;
    public int capabilityFlags = 0x005;
    public int companyId = 0x012A;
    public int statusFlags = FLAG_LOCKED;
    public int battery = 87;
    public int eventCounter;
    /** Firmware version of the authentication reply. */
    public int major = 1;
    public int minor = 0;
    public int build = 4;
    public long deviceId = 1;

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> accepted = new ArrayList<>();
    private int rssi = -60;
    private int maxMtu = 247;
    private boolean registeredForLaterScans;
    private int openCount;
    private int lastResult = -1;
    private int connectionCount;
    private int chunkCount;
    private final List<byte[]> received = new ArrayList<>();

    /**
     * A lock at address (for example "00:11:22:33:44:55"). Turns the Robolectric adapter on and
     * starts watching connectGatt on the lock's BluetoothDevice.
     */
    public LockStandIn(String address, long serial, long systemCode) {
        this.address = address;
        this.serial = serial;
        this.systemCode = systemCode;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** The largest ATT MTU the lock agrees to (at least 23); the default is 247. */
    public void setMaxMtu(int mtu) {
        this.maxMtu = Math.max(23, mtu);
    }

    /** A credential (the bytes of TRDevice.authCookie.rawData) the lock opens for. */
    public void accept(byte[] credential) {
        accepted.add(credential.clone());
    }

    public BluetoothDevice device() {
        return device;
    }

    /** Successful opens so far. */
    public int openCount() {
        return openCount;
    }

    /**
     * The outcome of the last authentication or open: 0 when it succeeded, otherwise the code the
     * framework reports for the lock's refusal (0x9000 + sub-status); -1 before any.
     */
    public int lastResult() {
        return lastResult;
    }

    /** GATT connections the engine opened to the lock. */
    public int connectionCount() {
        return connectionCount;
    }

    /** Chunks the engine wrote to the packet characteristic. */
    public int chunkCount() {
        return chunkCount;
    }

    /** Every message the lock received, in order, as [command][payload]. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    //#region advertisement

    /** The scan record the lock advertises now. */
    public byte[] scanRecord() {
        byte[] manufacturer = concat(
                bytes(companyId & 0xFF, (companyId >> 8) & 0xFF),
                bytes(7, 1), u32(serial), bytes(statusFlags, battery),
                bytes(3, 2), u16(eventCounter));
        // Byte 0 = 0 (parameters readable), the product code in bytes 1-2, the revision's low byte
        // in byte 3 and the capability flags' low byte in byte 4. The decoder takes the high nibble
        // of the 12-bit revision from the product code's low nibble and that of the capability
        // flags from the revision's low nibble, so those nibbles are not free.
        byte[] code = bytes(0, productCode >> 8, productCode, revision, capabilityFlags, 0);
        String name = String.format(Locale.US, "%d.%08X.%s", serial, systemCode,
                Base64.encodeToString(code, Base64.NO_WRAP));
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        return concat(bytes(2, 0x01, 0x06), bytes(3, 0x03, 0xA7, 0xFE),
                bytes(manufacturer.length + 1, 0xFF), manufacturer,
                bytes(nameBytes.length + 1, 0x09), nameBytes);
    }

    /**
     * One advertising event: every scan running now hears the current record; scans started later
     * hear the record of the first advertise() (Robolectric replays it on startScan).
     */
    public void advertise() {
        byte[] record = scanRecord();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
            handToScans(shadowScanner, result);
            if (!registeredForLaterScans) {
                registeredForLaterScans = true;
                shadowScanner.addScanResult(result);
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** Hands the result to every scan running now whose filters it passes. */
    static void handToScans(ShadowBluetoothLeScanner shadowScanner, ScanResult result) {
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    //#endregion

    //#region GATT

    /** One GATT connection of the engine to the lock. */
    private final class Link {
        final BluetoothGatt gatt;
        final BluetoothGattCallback engine;
        final BluetoothGattCharacteristic packet =
                new BluetoothGattCharacteristic(PACKET_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic control =
                new BluetoothGattCharacteristic(CONTROL_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
        int mtu = 23;
        boolean connected;
        boolean authenticated;
        byte[] inBuffer;
        int inMask;
        List<byte[]> lastReplyChunks = new ArrayList<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback engine) {
            this.gatt = gatt;
            this.engine = engine;
        }

        int payloadSize() {
            return mtu - 5;
        }

        /** A chunk of the app's message on the packet characteristic. */
        void onChunk(byte[] chunk) {
            if (chunk == null || chunk.length < 2) {
                return;
            }
            chunkCount++;
            int total = (chunk[0] & 0xFF) | ((chunk[1] & 0x0F) << 8);
            int index = (chunk[1] & 0xF0) >> 4;
            int size = payloadSize();
            if (inBuffer == null || inBuffer.length != total) {
                inBuffer = new byte[total];
                inMask = 0;
            }
            int offset = index * size;
            int length = Math.min(chunk.length - 2, Math.max(0, total - offset));
            System.arraycopy(chunk, 2, inBuffer, offset, length);
            inMask |= 1 << index;
            int chunks = Math.max(1, (total + size - 1) / size);
            if (inMask == (1 << chunks) - 1) {
                byte[] message = inBuffer;
                inBuffer = null;
                inMask = 0;
                received.add(message.clone());
                reply(handle(this, message));
            }
        }

        /** A write on the control characteristic: [0x01][mask lo][mask hi] asks for chunks again. */
        void onControl(byte[] value) {
            if (value != null && value.length >= 3 && value[0] == 1) {
                int mask = (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
                for (int i = 0; i < lastReplyChunks.size(); i++) {
                    if ((mask & (1 << i)) != 0) {
                        notifyLater(packet, lastReplyChunks.get(i));
                    }
                }
            }
        }

        void reply(byte[] message) {
            if (message == null) {
                return;
            }
            int size = payloadSize();
            List<byte[]> chunks = new ArrayList<>();
            int total = message.length;
            for (int index = 0, offset = 0; offset < total || index == 0; index++, offset += size) {
                int length = Math.min(size, total - offset);
                byte[] chunk = new byte[2 + length];
                chunk[0] = (byte) total;
                chunk[1] = (byte) ((index << 4) | ((total >> 8) & 0x0F));
                System.arraycopy(message, offset, chunk, 2, length);
                chunks.add(chunk);
            }
            lastReplyChunks = chunks;
            for (byte[] chunk : chunks) {
                notifyLater(packet, chunk);
            }
        }

        /** A notification, delivered later on the main looper as the stack would. */
        void notifyLater(BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] copy = value.clone();
            main.post(() -> {
                if (connected) {
                    characteristic.setValue(copy);
                    engine.onCharacteristicChanged(gatt, characteristic, copy);
                }
            });
        }

        /** The engine's callback with the lock's view of the writes and the MTU in between. */
        final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState != android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                    connected = false;
                    authenticated = false;
                }
                engine.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                engine.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int requested, int status) {
                // The link takes the smaller of both sides' MTU.
                mtu = status == BluetoothGatt.GATT_SUCCESS ? Math.max(23, Math.min(requested, maxMtu)) : 23;
                engine.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? null : c.getValue().clone();
                // The write completes first; the lock's answer follows as notifications.
                engine.onCharacteristicWrite(g, c, status);
                if (status != BluetoothGatt.GATT_SUCCESS || !connected) {
                    return;
                }
                if (PACKET_UUID.equals(c.getUuid())) {
                    onChunk(value);
                } else if (CONTROL_UUID.equals(c.getUuid())) {
                    onControl(value);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                engine.onCharacteristicChanged(g, c, value);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                engine.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                engine.onCharacteristicRead(g, c, value, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                engine.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                engine.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
                engine.onDescriptorRead(g, d, status, value);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                engine.onDescriptorRead(g, d, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
                engine.onReadRemoteRssi(g, value, status);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt g, int status) {
                engine.onReliableWriteCompleted(g, status);
            }

            @Override
            public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                engine.onPhyUpdate(g, txPhy, rxPhy, status);
            }

            @Override
            public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
                engine.onPhyRead(g, txPhy, rxPhy, status);
            }

            @Override
            public void onServiceChanged(BluetoothGatt g) {
                engine.onServiceChanged(g);
            }
        };
    }

    /** connectGatt on the lock's device: the lock offers its service and accepts the link. */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattCallback engine = shadowGatt.getGattCallback();
        if (engine == null) {
            return;
        }
        Link link = new Link(gatt, engine);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(link.packet);
        service.addCharacteristic(link.control);
        shadowGatt.setGattCallback(link.wrapper);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(link.packet);
        shadowGatt.allowCharacteristicNotification(link.control);
        connectionCount++;
        main.post(() -> {
            if (!shadowGatt.isClosed()) {
                link.connected = true;
                shadowGatt.notifyConnection(address);
            }
        });
    }

    //#endregion

    //#region commands

    /** The lock's answer to one message, or null for none. */
    private byte[] handle(Link link, byte[] message) {
        if (message.length == 0) {
            return error(SUB_UNKNOWN_COMMAND);
        }
        int command = message[0] & 0xFF;
        byte[] payload = Arrays.copyOfRange(message, 1, message.length);
        long now = System.currentTimeMillis() / 1000L;
        if (command == CMD_AUTHENTICATE) {
            int refusal = check(payload);
            if (refusal != 0) {
                link.authenticated = false;
                lastResult = 0x9000 + refusal;
                return error(refusal);
            }
            link.authenticated = true;
            lastResult = 0;
            byte[] keyBlock = new byte[11];
            System.arraycopy(u32(now), 0, keyBlock, 7, 4);
            byte[] sessionKey = new byte[16];
            for (int i = 0; i < sessionKey.length; i++) {
                sessionKey[i] = (byte) (serial + i * 31);
            }
            return concat(bytes(CMD_AUTHENTICATE, 0, major, minor, build), u32(serial), u32(deviceId),
                    u16(0), u16(0), u48(now), keyBlock, sessionKey);
        }
        if (!link.authenticated) {
            return error(SUB_NOT_AUTHENTICATED);
        }
        switch (command) {
            case CMD_PRIMARY_OPEN:
                openCount++;
                eventCounter++;
                statusFlags = (statusFlags & ~FLAG_LOCKED) | FLAG_UNLOCKED;
                lastResult = 0;
                return concat(bytes(CMD_PRIMARY_OPEN, 0), u48(now));
            case CMD_SET_TIME:
                return bytes(CMD_SET_TIME, 0);
            case CMD_READ_MEMORY: {
                int length = payload.length >= 6 ? ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF) : 0;
                return concat(bytes(CMD_READ_MEMORY, 0), new byte[length]);
            }
            case CMD_READ_AUDIT_LOG:
                return bytes(CMD_READ_AUDIT_LOG, 0, 0);
            case CMD_READ_VERSION:
                return error(SUB_NO_MORE);
            default:
                return error(SUB_UNKNOWN_COMMAND);
        }
    }

    /** 0 when the lock opens for credential now, otherwise the sub-status of its refusal. */
    private int check(byte[] credential) {
        boolean known = false;
        for (byte[] candidate : accepted) {
            if (Arrays.equals(candidate, credential)) {
                known = true;
                break;
            }
        }
        if (!known) {
            return SUB_UNKNOWN_CREDENTIAL;
        }
        long[] validity = validity(credential);
        long now = System.currentTimeMillis();
        if (validity != null && (now < validity[0] || now >= validity[1])) {
            return SUB_OUTSIDE_VALIDITY;
        }
        return 0;
    }

    /**
     * {start, end} in epoch milliseconds from the credential's legacy row, or null when the row
     * carries no validity (start is Long.MIN_VALUE when only an end is given).
     */
    public static long[] validity(byte[] row) {
        try {
            int type = row[2] & 0xFF;
            if (type == 52) {
                long zone = row[9] * QUARTER_MILLIS;
                int flags = row[10] & 0xFF;
                int offset = 11 + (flags & 7);
                long start = Long.MIN_VALUE;
                if ((flags & 8) != 0) {
                    start = u24(row, offset) * QUARTER_MILLIS + Y2000_MILLIS - zone;
                    offset += 3;
                }
                long end = u24(row, offset) * QUARTER_MILLIS + Y2000_MILLIS - zone;
                return new long[]{start, end};
            }
            if (type == 1) {
                long zone = row[25] * QUARTER_MILLIS;
                return new long[]{u24(row, 26) * QUARTER_MILLIS + Y2000_MILLIS - zone,
                        u24(row, 29) * QUARTER_MILLIS + Y2000_MILLIS - zone};
            }
        } catch (IndexOutOfBoundsException e) {
            // A row too short for its validity is refused as outside it.
            return new long[]{Long.MAX_VALUE, Long.MIN_VALUE};
        }
        return null;
    }

    private static byte[] error(int sub) {
        return bytes(ERROR_REPLY, sub);
    }

    //#endregion

    //#region bytes

    private static long u24(byte[] data, int offset) {
        return ((data[offset] & 0xFFL) << 16) | ((data[offset + 1] & 0xFFL) << 8) | (data[offset + 2] & 0xFFL);
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static byte[] u32(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static byte[] u48(long value) {
        return new byte[]{(byte) (value >> 40), (byte) (value >> 32), (byte) (value >> 24),
                (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    //#endregion
}
