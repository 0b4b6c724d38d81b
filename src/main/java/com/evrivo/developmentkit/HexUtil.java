package com.evrivo.developmentkit;

/**
 * Process-wide flag of the card-database security thread, so that TaptapService starts it only
 * once however often the service is created.
 */
public final class HexUtil {
    public static volatile boolean securityThreadStarted = false;

    private HexUtil() {
    }
}
