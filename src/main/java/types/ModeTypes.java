package types;

/**
 * The connection modes a broker session moves through, in the order of their int codes (code =
 * ordinal + 1). Modes 1 to 4 are still connecting, 5 to 7 are connected, 8 to 10 tear the link
 * down; the switch tables in the framework index by the ordinal.
 */
public enum ModeTypes {
    Idle,
    Connecting,
    DiscoveringServices,
    SettingUpCharacteristics,
    Connected,
    Authenticating,
    Authenticated,
    Disconnecting,
    Closing,
    Closed;

    /** The constant for an int mode code, or null for a code outside 1 to 10. */
    public static ModeTypes fromMode(int mode) {
        ModeTypes[] all = values();
        return mode >= 1 && mode <= all.length ? all[mode - 1] : null;
    }
}
