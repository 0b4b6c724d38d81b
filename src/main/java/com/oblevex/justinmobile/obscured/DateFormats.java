package com.oblevex.justinmobile.obscured;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Centralized way to obtain DateFormat instances.
 * Offers methods to obtain DateFormat instances and accepts a {@link Locale} argument.
 */

public class DateFormats {

    /**
     * Formats a Date as a String using some default settings.
     *
     * @param date Date to format
     * @return A string representation of the date
     */
    public static String formatLongDateTime(Date date) {
        // Uses the default locale at call time, with a LONG date and a SHORT time. A new
        // DateFormat is made per call, so no formatter instance is shared between callers.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
    }

    /**
     * Formats a Date as a String using some default settings.
     *
     * @param date Date to format
     * @return A string representation of the date
     */
    public static String formatShortDateTime(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }

    /**
     * Formats a Date as a String using some default settings.
     *
     * @param date   Date to format
     * @param locale Locale to determine the format.
     * @return A string representation of the date
     */
    public static String formatLongDateTime(Date date, Locale locale) {
        // Same styles as the default-locale overload, but formatted for the given locale.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(date);
    }

    /**
     * Formats a Date as a String using some default settings.
     *
     * @param date   Date to format
     * @param locale Locale to determine the format.
     * @return A string representation of the date
     */
    public static String formatShortDateTime(Date date, Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(date);
    }
}
