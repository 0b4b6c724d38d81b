package crypto;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base of the framework's session types, and the date arithmetic their credentials use: lock
 * times are counted from fixed UTC dates, independent of the phone's zone.
 */
public abstract class CmacSigner {

    /** Epoch milliseconds of a UTC date and time; month is 1-based (1 = January). */
    public static long toEpochMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
