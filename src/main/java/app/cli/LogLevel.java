package app.cli;

import callbacks.ResponseCallback;

import java.io.PrintStream;

/**
 * Enumeration of valid log levels. Log levels are ordered by their enum ordinal: if an application's log level
 * is set to WARN, only messages with OFF or WARN level are shown.
 */
public enum LogLevel {
    /** Show only messages with level OFF. */
    OFF,
    /** Show only messages with level WARN or OFF. */
    WARN,
    /** Show only messages with level INFO, WARN or OFF. */
    INFO,
    /** Show all messages. */
    DEBUG;

    /**
     * Prints the formatted message to the callback's stream if the callback's level enables the given level.
     */
    public static void log(LogLevel parserSetting, ResponseCallback response, String text, Object[] parameters) {
        // parserSetting is the message level, tested against the callback's level, which must hold
        // a LogLevel. The prefixed text is the printf format, so a literal '%' in it must be
        // written "%%"; no newline is added.
        if (((LogLevel) response.level).isEnabled(parserSetting)) {
            ((PrintStream) response.stream).printf("[picocli " + parserSetting + "] " + text, parameters);
        }
    }

    /**
     * Returns {@code true} if messages of the specified log level should be shown given this log level. For example,
     * <ul>
     *   <li>if this level is set to LogLevel.INFO, this method returns {@code true} for levels INFO, WARN and OFF and {@code false} for DEBUG</li>
     *   <li>if this level is set to LogLevel.OFF, this method returns {@code true} only for OFF</li>
     *   <li>if this level is set to LogLevel.DEBUG, this method always returns {@code true}</li>
     * </ul>
     * @param setting the log message level in question
     * @return whether messages with the given level should be shown given this log level
     */
    public final boolean isEnabled(LogLevel setting) { return ordinal() >= setting.ordinal(); }
}
