/*
 * Maps integer battery codes 0 to 2 to reader battery states. fromInt returns the matching
 * constant, and any other code, such as 5, gives NotApplicable.
 */
package com.mellarel.app.sharies.PayloadHelper;

public enum ReaderBatteryStatus {
    Good(0),
    Warning(1),
    Critical(2),
    NotApplicable(-1);

    public final int value;

    ReaderBatteryStatus(int value) {
        this.value = value;
    }

    public static ReaderBatteryStatus fromInt(int value) {
        for (ReaderBatteryStatus readerBatteryStatus : values()) {
            if (readerBatteryStatus.value == value) {
                return readerBatteryStatus;
            }
        }
        return NotApplicable;
    }
}
