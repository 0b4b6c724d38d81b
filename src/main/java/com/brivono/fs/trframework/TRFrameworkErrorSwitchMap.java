/*
 * Tables that map enum ordinals to small case numbers for switch statements, filled once in the
 * static initializer. Each table is sized from its enum's values, so any slot not assigned stays
 * 0. Every assignment sits in its own try that swallows NoSuchFieldError, so a missing enum
 * constant leaves only that slot at 0.
 */
package com.brivono.fs.trframework;

import enums.IntEnums;
import types.ModeTypes;

public abstract class TRFrameworkErrorSwitchMap {
    /**
     * Only TRFrameworkErrorDeviceConnectionFailure maps to case 1; every other error ordinal maps
     * to 0.
     */
    public static final int[] $SwitchMap$com$utc$fs$trframework$TRFrameworkError = new int[TRFrameworkError.values().length];
    public static final int[] stateSwitchMap;
    public static final int[] modeTypeSwitchMap;

    static {
        try {
            $SwitchMap$com$utc$fs$trframework$TRFrameworkError[TRFrameworkError.TRFrameworkErrorDeviceConnectionFailure.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // Slots 1, 0, 2 and 3 get cases 1 to 4, so IntEnums.values(4) must have at least four
        // entries; an index error is not caught here.
        stateSwitchMap = new int[IntEnums.values(4).length];
        try {
            stateSwitchMap[1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            stateSwitchMap[0] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            stateSwitchMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            stateSwitchMap[3] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        // Ordinals 4 to 6 give cases 1 to 3, 0 to 3 give 4 to 7, and 7 to 9 give 8 to 10; ordinal
        // 8 yields case 9, and at least ten ModeTypes are needed.
        modeTypeSwitchMap = new int[ModeTypes.values().length];
        try {
            modeTypeSwitchMap[4] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[5] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[6] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[0] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[1] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[2] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[3] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[7] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[8] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            modeTypeSwitchMap[9] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }

    /**
     * The session engine switches over connection modes with this name: ordinals 4 to 6 (the
     * connected states) give cases 1 to 3 and ordinals 0 to 3 (still connecting) cases 4 to 7, so it
     * is the mode table above. Declared after the static block so that table is already built.
     */
    public static final int[] deviceStateMap = modeTypeSwitchMap;
}
