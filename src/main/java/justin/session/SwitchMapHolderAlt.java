/*
 * Holds two static tables mapping enum ordinals to sequential numbers, filled once at class load.
 * ConnectionState ordinals 0 and 1 map to 1 and 2. The table sized by EnumValues.values(4) maps
 * ordinals 0 to 3 onto 1 to 4. Any ordinal not listed stays 0.
 */
package justin.session;

import enums.EnumValues;

public abstract class SwitchMapHolderAlt {
    public static final int[] $SwitchMap$session$ConnectionState = new int[ConnectionState.values().length];
    public static final int[] unboxedSwitchMap;

    static {
        try {
            $SwitchMap$session$ConnectionState[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$session$ConnectionState[1] = 2;
        } catch (NoSuchFieldError e) {}
        unboxedSwitchMap = new int[EnumValues.values(4).length];
        try {
            unboxedSwitchMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedSwitchMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedSwitchMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            unboxedSwitchMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
