package com.oblevex.justinmobile.obscured;

/** Makes the SDK's loggers. */
public final class LoggerFactory {

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
