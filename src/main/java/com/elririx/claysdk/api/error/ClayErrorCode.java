/*
 * Numeric error codes for the SDK: each constant carries a fixed int, and forInt turns a received
 * int back into a constant.
 */
package com.elririx.claysdk.api.error;

public enum ClayErrorCode {
    GENERIC_ERROR(400),
    DECRYPT_FAILED_ERROR(500),
    INVALID_PRIVATE_KEY_ERROR(501),
    PRIVATE_KEY_IS_NULL_ERROR(502),
    PRIVATE_KEY_IS_EMPTY_ERROR(503),
    INVALID_MKEY_ERROR(504),
    INVALID_BASE64_MKEY(506),
    INVALID_API_PUBLIC_KEY(507),
    EMPTY_API_PUBLIC_KEY(508),
    JUSTIN_BLE_INITIALIZATION_KEY(509);


    public int value;

    private ClayErrorCode (int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(). An int with no matching constant, such as 505, falls back to
     * GENERIC_ERROR rather than null.
     */
    public static ClayErrorCode forInt(int i) {
        for (ClayErrorCode clayErrorCodes : ClayErrorCode.values()) {
            if (clayErrorCodes.getValue() == i) {
                return clayErrorCodes;
            }
        }

        return GENERIC_ERROR;
    }

    public int getValue() {
        return value;
    }
}
