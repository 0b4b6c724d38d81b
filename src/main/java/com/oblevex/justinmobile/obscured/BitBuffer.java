/*
 * Wraps a byte array as a run of bits, numbered from the most significant bit of each byte, with
 * one shared cursor in position. readBits and writeBits both begin at that cursor. Each stops at
 * the requested length or at bitLength, then leaves position just past the last bit handled, so
 * consecutive calls continue where the last one ended.
 */
package com.oblevex.justinmobile.obscured;

import com.google.common.primitives.UnsignedInteger;

import static com.google.common.primitives.UnsignedInteger.fromIntBits;

public class BitBuffer {

    public enum SeekMode {
        SET, CUR, END
    }

    public int[] data;

    public int position;

    /**
     * Each byte is widened with sign extension, so 0xFF is stored as -1 until a write masks that
     * entry to 0..255. Bit tests only look at the low 8 bits, so reads are unaffected.
     */
    public BitBuffer(byte[] buf) {
        data = new int[buf.length];
        for (int i = 0; i < buf.length; ++i) {
            data[i] = buf[i];
        }
        position = 0;
    }

    public int bitLength() {
        return data.length * 8;
    }

    public int seek(int offset, SeekMode mode) {
        switch (mode) {
            case SET:
                position = offset;
                break;
            case CUR:
                position = position + offset;
                break;
            case END:
                position = data.length + offset;
                break;
        }
        return position;
    }

    /**
     * Copies up to len bits into dst, starting srcoffset bits after position, filling from element
     * 0 bit 7 onward and setting or clearing each bit. Both branches read dst first, so its
     * entries must be non-null. For position 0 and srcoffset 10, reading starts at data[1] with
     * bit_ 2, tested by mask 1 << 5.
     */
    public int readBits(UnsignedInteger[] dst, int srcoffset, int len) {
        boolean srcbit;
        int bit = position + srcoffset;

        UnsignedInteger dstByte = fromIntBits(0);
        UnsignedInteger mask = fromIntBits(0);

        UnsignedInteger byte_ = fromIntBits(bit >> 3);
        UnsignedInteger bit_ = fromIntBits(bit - (byte_.intValue() << 3));

        while (bit < position + srcoffset + len && bit < bitLength()) {
            srcbit = (data[byte_.intValue()] & (1 << (7 - bit_.byteValue()))) != 0;

            if (srcbit) {
                int m = dst[dstByte.intValue()].intValue() | (1 << (7 - mask.intValue()));
                m &= 0xff;
                dst[dstByte.intValue()] = fromIntBits(m);
            } else {
                int m = dst[dstByte.intValue()].intValue() & (0xFFFFFFFF - (1 << (7 - mask.byteValue())));
                m &= 0xff;
                dst[dstByte.intValue()] = fromIntBits(m);
            }

            bit += 1;

            if (bit_.intValue() == 7) {
                bit_ = fromIntBits(0);
                byte_ = byte_.plus(fromIntBits(1));
            } else {
                bit_ = bit_.plus(fromIntBits(1));
            }

            if (mask.intValue() == 7) {
                mask = fromIntBits(0);
                dstByte = dstByte.plus(fromIntBits(1));
            } else {
                mask = mask.plus(fromIntBits(1));
            }
        }

        // This is below len when the buffer end cuts the loop short; the cursor moves past both
        // srcoffset and the bits read.
        int read = bit - position - srcoffset;
        position = bit;
        return read;
    }

    /**
     * Copies up to len bits from src, starting at bit srcoffset of src, into data at position;
     * bits beyond bitLength are dropped without error.
     */
    public void writeBits(byte[] src, int srcoffset, int len) {
        int bit = position;
        boolean srcbit;

        UnsignedInteger srcByte = fromIntBits(srcoffset >> 3);
        UnsignedInteger bit1 = fromIntBits(srcoffset - (srcByte.intValue() << 3));

        UnsignedInteger byte_ = fromIntBits(bit >> 3);
        UnsignedInteger bit_ = fromIntBits(bit - (byte_.intValue() << 3));

        while (bit < position + len && bit < bitLength()) {
            srcbit = (src[srcByte.intValue()] & (1 << (7 - bit1.byteValue()))) != 0;

            if (srcbit) {
                int m = data[byte_.intValue()] | (1 << (7 - bit_.byteValue()));
                m &= 0xff;
                data[byte_.intValue()] = m;
            } else {
                int m = data[byte_.intValue()] & (0xFFFFFFFF - (1 << (7 - bit_.byteValue())));
                m &= 0xff;
                data[byte_.intValue()] = m;
            }

            bit += 1;

            if (bit_.intValue() == 7) {
                bit_ = fromIntBits(0);
                byte_ = byte_.plus(fromIntBits(1));
            } else {
                bit_ = bit_.plus(fromIntBits(1));
            }

            if (bit1.intValue() == 7) {
                bit1 = fromIntBits(0);
                srcByte = srcByte.plus(fromIntBits(1));
            } else {
                bit1 = bit1.plus(fromIntBits(1));
            }
        }
        position = bit;
    }

    public int getPosition() {
        return position;
    }
}
