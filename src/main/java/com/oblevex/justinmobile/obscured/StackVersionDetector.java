/*
 * Recognises an ISO 7816-4 SELECT AID command and reads a stack version from its last two bytes.
 * detectStackVersion wraps parseSelectAid so a malformed packet is logged and reported as
 * STACK_UNKNOWN instead of thrown. Each version maps to a two-byte status word through
 * getStatusBytes.
 */
package com.oblevex.justinmobile.obscured;

import java.util.Arrays;

/**
 * Detects the Justin stack version from the conversation start
 */
public class StackVersionDetector {

    public enum StackVersion
    {
        STACK_UNKNOWN  ("FFFF"),
        STACK_0100     ("0100");

        public final String hexValue;

        StackVersion(String hexValue) {
            this.hexValue = hexValue;
        }

        /**
         * Only STACK_0100 gets 90 00; every other value, including STACK_UNKNOWN, gets 6F 00.
         */
        public byte[] getStatusBytes() {
            byte[] ret;
            switch (this) {
                case STACK_0100: ret = new byte[] {(byte) 0x90, 0x00}; break;
                default: ret = new byte[] {(byte) 0x6F, 0x00}; break;
            }
            return ret;
        }
    }

    public final Logger log = LoggerFactory.getLogger(StackVersionDetector.class);

    public StackVersion detectStackVersion(byte[] commandAdpuData) {
        try {
            return parseSelectAid(commandAdpuData);
        } catch(Exception ex) {
            log.error("Error determining stack version: " + ex.getLocalizedMessage());
            return StackVersion.STACK_UNKNOWN;
        }
    }

    /**
     * The header must be 00 A4 04 00, then Lc, then exactly Lc data bytes.
     */
    public final StackVersion parseSelectAid(byte[] selectAidAdpuData) {
        /* Try to parse an ISO-7816-4 SELECT_AID packet.
         * Format: 0x00A40400 {Lc: 1 byte (value n)} {data: n bytes}
         */
        if (selectAidAdpuData.length < 5) {
            throw new RuntimeException("Invalid ISO-7816-4 packet length");
        }
        if (selectAidAdpuData[0] != (byte) 0x00) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet");
        }
        if (selectAidAdpuData[1] != (byte) 0xA4) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet");
        }
        if (selectAidAdpuData[2] != (byte) 0x04) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID P1 byte");
        }
        if (selectAidAdpuData[3] != (byte) 0x00) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID P2 byte");
        }

        // Lc is read unsigned, so 0x80 gives 128 rather than -128. With Lc 1 the two version bytes
        // would be the Lc byte and the single data byte.
        int lc = selectAidAdpuData[4] & 0xff;
        if (lc < 1) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID Lc byte");
        }
        if (selectAidAdpuData.length != (5 + lc)) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet length");
        }

        /* Now that the request is an ISO-7816-4 request, try to get the stack used */
        int stack_version_index = selectAidAdpuData.length - 2;
        byte[] stack_version_buf = new byte[2];

        // For a 9-byte packet with Lc 4, the version bytes are at indexes 7 and 8.
        System.arraycopy(selectAidAdpuData, stack_version_index, stack_version_buf, 0, 2);
        if (Arrays.equals(stack_version_buf, HexUtils.hexToBytes(StackVersion.STACK_0100.hexValue))) {
            log.debug("Select stack version is 0100");
            return StackVersion.STACK_0100;
        } else {
            StringAppender.logWithHex(stack_version_buf,
                    new StringBuilder("Unknown stack version announced: "), log);
            return StackVersion.STACK_UNKNOWN;
        }
    }
}
