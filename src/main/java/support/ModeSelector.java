package support;

/**
 * A mode picked by its number; {@code escape.SharedHolder} keeps one built with 7 for all its users.
 */
public final class ModeSelector {
    public final int mode;

    public ModeSelector(int mode) {
        this.mode = mode;
    }
}
