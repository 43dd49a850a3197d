/*
 * Picks a date label format from a chart period: month, day and time for intraday periods up to
 * six hours, month and day for one day, and date with hours and minutes for every other period. A
 * null date gives an empty label.
 */
package app.chart.core;

import com.wk.chart.enumeration.Period;

import java.util.Date;

public class TimeLabelFormatter {

    public static String formatTime(Date value, Period period) {
        if (value == null) {
            return "";
        }
        // A null period throws NullPointerException here.
        switch (period) {
            case oneMinute:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim(); // 01-01 10:00
            case fiveMinute:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case fifteenMinute:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case thirtyMinute:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case oneHour:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case threeHour:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case sixHour:
                return DateFormats.format(value, DateFormats.monthDayTimeFormat).trim();
            case oneDay:
                return DateFormats.format(value, DateFormats.monthDayFormat).trim();
            default:
                // Unlike the other branches, this result is not trimmed.
                return DateFormats.format(value, DateFormats.dateHourMinuteFormat);
        }
    }

}
