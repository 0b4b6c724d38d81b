package com.brivono.fs.trframework;

/**
 * The type of this download
 */
public enum DKDownloadType {
    /**
     * Download module's tracking records
     */
    Tracking(0),
    /**
     * Download extra tracking records
     */
    Extra(1);

    /**
     * The numeric code kept with each type: Tracking is 0, Extra is 1.
     */
    public int value;
    DKDownloadType(int value) {
        this.value = value;
    }
}
