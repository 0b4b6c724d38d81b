package com.oblevex.justinmobile.obscured;

/** Logs a message followed by bytes in hex. */
public final class StringAppender {

    public static void logWithHex(byte[] bytes, StringBuilder message, Logger logger) {
        logger.d(message.append(ByteUtils.bytesToHex(bytes)).toString());
    }
}
