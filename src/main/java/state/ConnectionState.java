package state;

/**
 * Stages of a peripheral connection, from idle to failed. Only the positions matter to the
 * framework's switch table, which maps each of the eleven to its own case.
 */
public enum ConnectionState {
    Idle,
    Scanning,
    Connecting,
    DiscoveringServices,
    SettingUpCharacteristics,
    Connected,
    Authenticating,
    Authenticated,
    Disconnecting,
    Disconnected,
    Failed
}
