/*
 * Converts a device date-time to epoch milliseconds in the time zone from
 * CommandBuilder.timeZone(), returning 0 for null.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

import java.util.Calendar;

public abstract class DateTimeUtils {
    public static long toMillis(NextGenCredential$DeviceDateTime deviceDateTime) {
        if (deviceDateTime == null) {
            return 0L;
        }
        // Calendar months start at 0, so device month 3 is stored as 2.
        int month = deviceDateTime.getMonth() - 1;
        Calendar calendar = Calendar.getInstance(CommandBuilder.timeZone());
        // Fields 1, 2, 5, 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE,
        // SECOND and MILLISECOND; milliseconds are set to 0 so the result is in whole seconds.
        calendar.set(1, deviceDateTime.getYear());
        calendar.set(2, month);
        calendar.set(5, deviceDateTime.getDay());
        calendar.set(11, deviceDateTime.getHour());
        calendar.set(12, deviceDateTime.getMinute());
        calendar.set(13, deviceDateTime.getSecond());
        calendar.set(14, 0);
        long time = calendar.getTime().getTime();
        deviceDateTime.getYear();
        deviceDateTime.getMonth();
        deviceDateTime.getDay();
        deviceDateTime.getHour();
        deviceDateTime.getMinute();
        deviceDateTime.getSecond();
        calendar.toString();
        return time;
    }
}
