package com.google.android.material.datepicker;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UTC date helpers of the date picker (SharedUtils.formatDateSmart and its two formatters). The
 * picker keeps every day as UTC midnight, so calendars and formats here are all in UTC.
 */
public final class UtcDates {
    private UtcDates() {
    }

    /** Today's date as UTC midnight; the day is the one of the device's own time zone. */
    public static Calendar todayUtc() {
        Calendar local = Calendar.getInstance();
        Calendar today = utcCalendar(null);
        today.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH));
        return today;
    }

    /**
     * A UTC calendar at the instant of raw, or a cleared one (the epoch) when raw is null, which
     * callers fill in with setTimeInMillis.
     */
    public static Calendar utcCalendar(Calendar raw) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (raw == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(raw.getTimeInMillis());
        }
        return utc;
    }

    /**
     * A format for the skeleton (such as "MMMd" or "yMMMd") in the locale's own field order, in UTC,
     * capitalized to stand alone.
     */
    public static DateFormat utcSkeletonFormat(String skeleton, Locale locale) {
        DateFormat format = DateFormat.getInstanceForSkeleton(skeleton, locale);
        format.setTimeZone(android.icu.util.TimeZone.getTimeZone("UTC"));
        format.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        return format;
    }
}
