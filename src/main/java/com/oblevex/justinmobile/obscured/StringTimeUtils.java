/*
 * Reduces identifiers to a lowercase form and parses RFC 3339 timestamps to epoch milliseconds.
 */
package com.oblevex.justinmobile.obscured;

import android.text.format.Time;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringTimeUtils {
    public static final Pattern disallowedChars = Pattern.compile("[^a-z0-9-_]");
    public static final Time timeParser = new Time();

    public static String sanitizeId(String str) {
        if (str == null) {
            return null;
        }
        // Because "+" is spelled out first, "A+B c!" becomes "aplusb"; null input returns null.
        return disallowedChars.matcher(str.replace("+", "plus").toLowerCase(Locale.getDefault())).replaceAll("");
    }

    public static long parseTimestamp(String str) {
        // Each call overwrites the single shared static Time, and malformed input makes parse3339
        // throw TimeFormatException.
        timeParser.parse3339(str);
        return timeParser.toMillis(false);
    }
}
