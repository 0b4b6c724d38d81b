package callbacks;

/**
 * The command-line parser's tracer: the level it traces at (an app.cli.LogLevel) and the
 * PrintStream it writes to. app.cli.LogLevel.log reads both.
 */
public final class ResponseCallback {
    public final Object level;
    public final Object stream;

    public ResponseCallback(Object level, Object stream) {
        this.level = level;
        this.stream = stream;
    }
}
