/*
 * Holds a table from StackVersion ordinals to case numbers: STACK_0100 maps to 1, STACK_UNKNOWN to
 * 2, and any other ordinal stays 0.
 */
package com.oblevex.justinmobile.obscured;

public abstract class CountAuthorizedDevicesTask {

    // Maps stack versions to the case numbers of a switch statement.
    public static final int[] $SwitchMap$com$oblevex$justinmobile$obscured$ProtocolStack$Version = new int[StackVersionDetector.StackVersion.values().length];

    static {
        // A NoSuchFieldError leaves that entry at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$oblevex$justinmobile$obscured$ProtocolStack$Version[StackVersionDetector.StackVersion.STACK_0100.ordinal()] = 1;
        }
        catch ( NoSuchFieldError e ) {
        }
        try {
            $SwitchMap$com$oblevex$justinmobile$obscured$ProtocolStack$Version[StackVersionDetector.StackVersion.STACK_UNKNOWN.ordinal()] = 2;
        }
        catch ( NoSuchFieldError e ) {
        }
    }

}
