package com.brivono.fs.trframework;

/**
 * JSON key names of a {@link TRFlashImageProgress}. Each value is the key name itself, matching
 * the literal keys that TRFlashImageProgress.fillFromJson reads back.
 */
public final class FlashProgressKeys {
    public static final String image = "image";
    public static final String state = "state";
    public static final String transmitTimeMetric = "transmitTimeMetric";
    public static final String rebootTimeMetric = "rebootTimeMetric";
    public static final String verifyTimeMetric = "verifyTimeMetric";
    public static final String totalTimeMetric = "totalTimeMetric";
    public static final String transmitProgress = "transmitProgress";

    private FlashProgressKeys() {
    }
}
