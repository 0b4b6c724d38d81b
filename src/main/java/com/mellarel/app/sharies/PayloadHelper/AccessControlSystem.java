/*
 * Maps integer codes to access-control-system constants. fromInt checks constants in declaration
 * order, so 1 gives Visionline and any unlisted code, such as 7, gives SystemUnknown.
 */
package com.mellarel.app.sharies.PayloadHelper;

public enum AccessControlSystem {
    Visionline(1),
    SystemUnknown(-1);

    public final int value;

    AccessControlSystem(int value) {
        this.value = value;
    }

    public static AccessControlSystem fromInt(int value) {
        for (AccessControlSystem accessControlSystem : values()) {
            if (accessControlSystem.value == value) {
                return accessControlSystem;
            }
        }
        return SystemUnknown;
    }
}
