package com.mellarel.app.sharies.PayloadHelper;

public enum UnlockReason {
    OpenedByGuestKey(1),
    OpenedByStaffKey(16),
    OpenedbySpecialKey(32),
    NotApplicable(-1);

    public final int value;

    UnlockReason(int value) {
        this.value = value;
    }

    /**
     * Constants are checked in declaration order and the first one with a matching value is
     * returned. A value with no match gives NotApplicable.
     */
    public static UnlockReason fromInt(int value) {
        for (UnlockReason unlockReason : values()) {
            if (unlockReason.value == value) {
                return unlockReason;
            }
        }
        return NotApplicable;
    }
}
