/*
 * Holds shared date-time patterns as static SimpleDateFormat instances, one per label style, and a
 * helper that applies a given instance to a date.
 */
package app.chart.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat dateHourMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Unlike the other formatters this field is not final, so callers may swap in another
     * instance.
     */
    public static SimpleDateFormat hourMinuteFormatMutable = new SimpleDateFormat("HH:mm");
    private static final int DEFAULT_PADDING = 16;

    /**
     * Throws if d or format is null; output uses the default locale and time zone, since no other
     * is set on these instances.
     */
    public static String format(Date d, SimpleDateFormat format) {
        return format.format(d);
    }
}
