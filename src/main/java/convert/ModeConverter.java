package convert;

/**
 * Carries a broker session's state over to the connection mode of a session attached to it.
 */
public final class ModeConverter {
    /** Connection mode of an idle session. */
    public static final int IDLE = 1;
    /** Highest connection mode code. */
    public static final int LAST = 10;

    private ModeConverter() {
    }

    /**
     * A session state is itself a connection mode code; anything outside 1 to 10 starts the
     * attached session from idle.
     */
    public static int fromState(int state) {
        return state >= IDLE && state <= LAST ? state : IDLE;
    }
}
