package com.evrivo.developmentkit;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.brivono.fs.trframework.BufferedTask;
import com.brivono.fs.trframework.PacketField;
import com.brivono.fs.trframework.SerialNumberField;
import com.brivono.fs.trframework.TRStatusResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

/**
 * Byte-level helpers for the lock's command frames, config regions and advertisements.
 *
 * <p>Methods that take an {@code order} argument read or write multi-byte integers in one of two
 * byte orders: {@link #LITTLE_ENDIAN} (0) for the lock's config memory regions and the
 * advertisement header, {@link #BIG_ENDIAN} (1) for credential and identity fields (serial
 * numbers, uids written as hex text). Every read has a write of the same order, so a value
 * written with an order reads back unchanged with it.
 */
public final class CommandBuilder {
    public static final int LITTLE_ENDIAN = 0;
    public static final int BIG_ENDIAN = 1;

    /** Advertisement entry tags, see {@link #parseEntries}. */
    public static final int ENTRY_STATUS = 1;
    public static final int ENTRY_VALUE = 2;
    public static final int ENTRY_SERIAL = 3;

    private CommandBuilder() {
    }

    // region Unsigned reads

    /** Reads an unsigned integer of count bytes in the given order. */
    static long readUnsigned(int order, byte[] data, int offset, int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            int index = order == BIG_ENDIAN ? offset + i : offset + count - 1 - i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        return value;
    }

    /** Writes the low count bytes of value in the given order. */
    static void writeUnsigned(int order, byte[] data, int offset, int count, long value) {
        for (int i = 0; i < count; i++) {
            int shift = 8 * i;
            int index = order == BIG_ENDIAN ? offset + count - 1 - i : offset + i;
            data[index] = (byte) (value >>> shift);
        }
    }

    /** Unsigned 16-bit value. */
    public static int readValue(int order, byte[] data, int offset) {
        return (int) readUnsigned(order, data, offset, 2);
    }

    public static int readUint16(int order, byte[] data, int offset) {
        return (int) readUnsigned(order, data, offset, 2);
    }

    public static int readIntAt(int order, byte[] data, int offset) {
        return (int) readUnsigned(order, data, offset, 2);
    }

    /** Unsigned 32-bit value. */
    public static long readUint32(int order, byte[] data, int offset) {
        return readUnsigned(order, data, offset, 4);
    }

    public static long readLong(int order, byte[] data, int offset) {
        return readUnsigned(order, data, offset, 4);
    }

    public static long readLongAt(int order, byte[] data, int offset) {
        return readUnsigned(order, data, offset, 4);
    }

    /** Unsigned 32-bit counter (the device's frame counter in a session reply). */
    public static long readNumber(int order, byte[] data, int offset) {
        return readUnsigned(order, data, offset, 4);
    }

    /** Unsigned byte. */
    public static int readByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int readInt(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int readUInt8(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    /** The raw (signed) byte. */
    public static byte readByteAt(byte[] data, int offset) {
        return data[offset];
    }

    // endregion

    // region Writes

    public static void writeByte(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void writeByteAt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void putUInt8(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void writeShort(int order, byte[] data, int offset, int value) {
        writeUnsigned(order, data, offset, 2, value);
    }

    public static void writeUInt16(int order, byte[] data, int offset, int value) {
        writeUnsigned(order, data, offset, 2, value);
    }

    public static void putUInt16(int order, byte[] data, int offset, int value) {
        writeUnsigned(order, data, offset, 2, value);
    }

    /** Big-endian, like the 16-bit counter written before it in the event key input. */
    public static void putUInt32(byte[] data, int offset, long value) {
        writeUnsigned(BIG_ENDIAN, data, offset, 4, value);
    }

    /**
     * Writes the ASCII bytes of text into a field of length bytes; shorter text is padded with
     * zeros and longer text is cut. util.RequestBuilder.readInt reads it back.
     */
    public static void writeString(byte[] data, int offset, String text, int length) {
        Arrays.fill(data, offset, offset + length, (byte) 0);
        if (text == null) {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, data, offset, Math.min(bytes.length, length));
    }

    /** Sets count bytes from offset to value. */
    public static void fill(byte[] data, int offset, int count, byte value) {
        Arrays.fill(data, offset, offset + count, value);
    }

    public static void memset(byte[] data, int offset, int count, byte value) {
        Arrays.fill(data, offset, offset + count, value);
    }

    /** a followed by b; a null part counts as empty. */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] first = a == null ? new byte[0] : a;
        byte[] second = b == null ? new byte[0] : b;
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /**
     * data padded with zero bytes to a whole number of key-sized blocks, as the CBC key
     * derivation needs; data already a multiple of the block is returned as a copy.
     */
    public static byte[] padToBlockSize(byte[] data, byte[] key) {
        int block = key.length;
        if (block == 0) {
            return data.clone();
        }
        int padded = (data.length + block - 1) / block * block;
        return Arrays.copyOf(data, padded);
    }

    // endregion

    // region Bits

    public static boolean isBitSet(int value, int mask) {
        return (value & mask) != 0;
    }

    public static boolean isFlagSet(int value, int mask) {
        return (value & mask) != 0;
    }

    /** value with the mask bits set or cleared. */
    public static int setFlag(int value, int mask, boolean on) {
        return on ? value | mask : value & ~mask;
    }

    /** A 12-bit value from the low nibble of high (bits 8-11) and the byte low (bits 0-7). */
    public static int combineNibbles(byte high, byte low) {
        return ((high & 0xF) << 8) | (low & 0xFF);
    }

    // endregion

    // region Misc

    /** 0 for a missing id. */
    public static long nonNullValue(Long value) {
        return value == null ? 0L : value;
    }

    /** Lock dates and times are kept in UTC, independent of the phone's zone. */
    public static TimeZone timeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /** The whole content behind uri, or null when it cannot be read. */
    public static byte[] readUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits the advertisement data after its 2-byte type into entries. Each entry is
     * [length][tag][payload], length counting tag and payload: tag 1 is the status block
     * (TRStatusResponse), 2 the numeric value (PacketField), 3 the value plus serial
     * (SerialNumberField). An entry is complete, and decoded, only when its payload holds the
     * task's full size; unknown tags are stepped over and a zero length ends the list.
     */
    public static ArrayList<BufferedTask> parseEntries(byte[] data) {
        ArrayList<BufferedTask> entries = new ArrayList<>();
        int offset = 2;
        while (data != null && offset + 1 < data.length) {
            int length = data[offset] & 0xFF;
            if (length == 0) {
                break;
            }
            int tag = data[offset + 1] & 0xFF;
            int payloadStart = offset + 2;
            int payloadLength = Math.max(0, Math.min(length - 1, data.length - payloadStart));
            BufferedTask task;
            switch (tag) {
                case ENTRY_STATUS:
                    task = new TRStatusResponse();
                    break;
                case ENTRY_VALUE:
                    task = new PacketField();
                    break;
                case ENTRY_SERIAL:
                    task = new SerialNumberField();
                    break;
                default:
                    task = null;
                    break;
            }
            if (task != null) {
                task.buffer = Arrays.copyOfRange(data, payloadStart, payloadStart + payloadLength);
                task.complete = payloadLength >= task.size;
                if (task.complete) {
                    task.execute();
                }
                entries.add(task);
            }
            offset += 1 + length;
        }
        return entries;
    }

    // endregion

    // region Access-card SDK: this phone's model and identity, and opening feedback

    /**
     * The names under which this phone can appear in DeviceProfileTable: the model
     * (e.g. SM-A520F) and the device code name.
     */
    public static Collection<String> supportedModels() {
        return Arrays.asList(Build.MODEL, Build.DEVICE);
    }

    public static Collection<String> getModelNames() {
        return supportedModels();
    }

    /** The device id bytes (BluetoothSupport) that start a derived key. */
    public static byte[] getDeviceSignature(Context context) {
        return BluetoothSupport.getDeviceId(context);
    }

    public static byte[] getCid(Context context) {
        return BluetoothSupport.getDeviceId(context);
    }

    /** The device id as hex, appended to the default card's signed payload. */
    public static String deviceIdentifier(Context context) {
        return Crypto.toHex(BluetoothSupport.getDeviceId(context));
    }

    /** One vibration of the given length after an accepted NFC opening. */
    public static void notifySuccess(Context context, int millis) {
        BluetoothSupport.vibrate(context, millis);
    }

    public static void notifyFailure(Context context) {
        BluetoothSupport.notifyFailure(context);
    }

    // endregion
}
