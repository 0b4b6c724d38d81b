package com.oblevex.justinmobile.sdk.common;

/**
 * Groups of the lock's operation result byte, by its high nibble: 0x1_ the door opened
 * (ACCEPTED), 0x2_ the key was refused (REJECTED), 0x0_ the opening failed (FAILURE: 0x01 key
 * refused by the reader, 0x05 invalid key), anything else UNKNOWN_RESULT.
 */
public final class OpResult {

    public enum Group {
        ACCEPTED,
        REJECTED,
        FAILURE,
        UNKNOWN_RESULT
    }

    public static Group getGroup(int opResult) {
        switch ((opResult & 0xF0) >> 4) {
            case 0x1:
                return Group.ACCEPTED;
            case 0x2:
                return Group.REJECTED;
            case 0x0:
                return Group.FAILURE;
            default:
                return Group.UNKNOWN_RESULT;
        }
    }

    public static Group getGroup(byte opResult) {
        return getGroup(opResult & 0xFF);
    }
}
