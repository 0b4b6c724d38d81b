/*
 * Debug log levels numbered 0 to 4, each keeping its number in value. intToLevel maps a number
 * back to a level, and intVal reads the number.
 */
package com.brivono.fs.trframework;

@SuppressWarnings("unused")
public enum TRDebugLogV1$Level {
    All(0),
    Error(1),
    Warning(2),
    Info(3),
    Debug(4);

    public int value;

    TRDebugLogV1$Level( int value ) {
        this.value = value;
    }

    /**
     * Maps 0 to 4 onto the level with that value. Any other number, such as 7 or -1, yields Debug,
     * because result starts as Debug and no case replaces it.
     */
    static public TRDebugLogV1$Level intToLevel(int level) {
        TRDebugLogV1$Level result = TRDebugLogV1$Level.Debug;
        switch( level ) {
            case 0:
                result = All;
                break;
            case 1:
                result = Error;
                break;
            case 2:
                result = Warning;
                break;
            case 3:
                result = Info;
                break;
            case 4:
                result = Debug;
                break;
        }

        return result;
    }

    public final int intVal() {
        return value;
    }
}
