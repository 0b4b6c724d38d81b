package com.oblevex.justinmobile.obscured;

import android.os.Build;

/**
 * Gets the name of the device running the app.
 */

public class DeviceName {

    /**
     * Gets the device name from its manufacturer and model
     *
     * @return The device name
     */
    public static String getDeviceName() {


        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the manufacturer from appearing twice when the model already starts with it. The
        // check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalizes a given string
     *
     * @param s The string to capitalize
     * @return the capitalized string
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes. A null or empty string gives "".
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
