/*
 * Holds two static lookup tables, filled once when the class loads, that turn an enum ordinal into
 * a sequential number starting at 1. The first covers BleOperation and maps ordinals 0 to 3 onto 1
 * to 4 in order. The second is sized by EnumValues.values(3) and maps ordinal 1 to 1, 0 to 2 and 2
 * to 3. Any ordinal not listed stays 0.
 */
package justin.session;

import enums.EnumValues;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$session$BleOperation = new int[BleOperation.values().length];
    public static final int[] unboxedSwitchMap;

    static {
        try {
            $SwitchMap$session$BleOperation[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$session$BleOperation[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$session$BleOperation[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$session$BleOperation[3] = 4;
        } catch (NoSuchFieldError e) {}
        unboxedSwitchMap = new int[EnumValues.values(3).length];
        try {
            unboxedSwitchMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedSwitchMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedSwitchMap[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
