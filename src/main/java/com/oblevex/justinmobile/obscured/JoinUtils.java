package com.oblevex.justinmobile.obscured;

/** Joins texts. */
public final class JoinUtils {

    public static String join(String[] values, String separator) {
        return String.join(separator, values);
    }
}
