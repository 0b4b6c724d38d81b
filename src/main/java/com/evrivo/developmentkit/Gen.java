package com.evrivo.developmentkit;

/**
 * Names of the second key store, as KeyDerivationTask reads them; they are DbConstants' names so
 * that ByteMath and ArcBlue find what KeyDerivationTask writes.
 */
public final class Gen {
    private Gen() {
    }

    public static String getPrefsName() {
        return DbConstants.preferencesName();
    }

    public static String getPrefsKey() {
        return DbConstants.preferenceKey();
    }
}
