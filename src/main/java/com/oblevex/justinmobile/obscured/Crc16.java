package com.oblevex.justinmobile.obscured;

import java.nio.ByteBuffer;

public class Crc16 {

    /**
     * Computes a CRC16 checksum (reflected polynomial 0x8408, initial value 0xFFFF,
     * final XOR 0xFFFF) for the given byte array.
     *
     * @param bytes Array of bytes.
     * @return 2 bytes corresponding to the computed CRC16 checksum, least significant byte first.
     */
    public static byte[] computeCrc16(byte[] bytes) {
        // The 256-entry table for the reflected 0x8408 polynomial is rebuilt on every call.
        int[] table = new int[256];
        int Poly = 0x8408;
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x0001) == 1 ? (Poly ^ (crc >>> 1 & 0xFFFF)) & 0xFFFF : (crc & 0xFFFF) >>> 1;
            }
            table[i] = crc & 0xFFFF;
        }

        int len = bytes.length;
        int crcValue = 0xFFFF;
        for (int i = 0; i < bytes.length; i++) {
            // Table-driven step: index by the low CRC byte XOR the input byte, then XOR with the
            // CRC shifted right 8.
            crcValue = table[(crcValue & 0xFF ^ bytes[i]) & 0xFF] ^ (crcValue & 0xFFFF) >>> 8 & 0xFFFF & 0xFFFF;
        }

        ByteBuffer buffer = ByteBuffer.allocate(2);
        crcValue ^= 0xFFFF;
        // The output is little-endian; for example, a result of 0x1234 comes back as {0x34, 0x12}.
        buffer.put((byte) (crcValue & 0xFF));
        buffer.put((byte) (crcValue >>> 8 & 0xFF));

        return buffer.array();
    }

}
