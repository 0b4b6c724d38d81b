package security;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts the lock's test-stamp date fields to a timestamp.
 */
public final class CmacSigner {
    private CmacSigner() {
    }

    /** Epoch milliseconds of the UTC date and time; month is 1-based as the lock stores it. */
    public static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
