package com.oblevex.justinmobile.obscured;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * One advertising data structure of a scan record ([length][AD type][data]): 0x07 the complete
 * list of 128-bit service UUIDs (little-endian), 0x0A the TX power, 0xFF the manufacturer data.
 */
public class ScanRecord {

    public final byte[] data;

    public ScanRecord(byte[] data) {
        this.data = data;
    }

    /** The structures of a raw scan record, by AD type; parsing stops at a zero length or the end. */
    public static SparseArray<ScanRecord> parseFrom(byte[] scanRecord) {
        SparseArray<ScanRecord> records = new SparseArray<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            records.put(type, new ScanRecord(Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length)));
            index += length + 1;
        }
        return records;
    }

    public static int getTxPower(ScanRecord record) {
        return record.data[0];
    }

    /** The first 128-bit UUID, big-endian as written in text. */
    public static byte[] getServiceBytes(ScanRecord record) {
        byte[] uuid = Arrays.copyOf(record.data, 16);
        ByteArrayOps.reverseBytes(uuid);
        return uuid;
    }

    public static LockStatusFrame parseLockStatus(ScanRecord record) {
        try {
            return new LockStatusFrame(record.data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return ByteUtils.bytesToHex(data);
    }
}
