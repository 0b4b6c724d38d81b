package com.evrivo.developmentkit;

/**
 * Names of the card database and of the file KeyGenerator2 writes.
 */
public final class DeviceInfoProvider {
    /** File name of VcardDatabase's SQLCipher database. */
    public static final String DATABASE_NAME = "vcards.db";
    /** VcardDatabase's card table. */
    public static final String TABLE_NAME = "vcards";

    private DeviceInfoProvider() {
    }

    /** The id file: the same name ByteMath and ArcBlue read (DbConstants.idFileName). */
    public static String getKeyFileName() {
        return DbConstants.idFileName();
    }
}
