package support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats log timestamps as ISO 8601 UTC with milliseconds, e.g. 2024-05-01T12:30:00.250Z, so
 * logs from devices in different zones compare directly.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long epochMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochMillis));
    }
}
