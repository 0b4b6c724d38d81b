/*
 * Maps integer codes to result data formats. fromInt returns Standard for 1 and Unknown for every
 * other code, including -1, which matches Unknown directly.
 */
package com.mellarel.app.sharies.PayloadHelper;

public enum ReaderResultDataFormat {
    Standard(1),
    Unknown(-1);

    public final int value;

    ReaderResultDataFormat(int value) {
        this.value = value;
    }

    public static ReaderResultDataFormat fromInt(int value) {
        for (ReaderResultDataFormat readerResultDataFormat : values()) {
            if (readerResultDataFormat.value == value) {
                return readerResultDataFormat;
            }
        }
        return Unknown;
    }
}
