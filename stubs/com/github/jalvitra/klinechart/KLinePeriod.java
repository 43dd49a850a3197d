// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.KLinePeriod): the time
// span of one candle, which the chart uses for the countdown to the close of the latest candle and
// to find the candle an order falls in. The spot chart maps its period enum onto it by position,
// in this order; the contract chart, whose periods include 3 minutes and 2 hours, by span.
package com.github.jalvitra.klinechart;

public enum KLinePeriod {
    oneMinute(60_000L),
    fiveMinute(5 * 60_000L),
    fifteenMinute(15 * 60_000L),
    thirtyMinute(30 * 60_000L),
    oneHour(3_600_000L),
    threeHour(3 * 3_600_000L),
    fourHour(4 * 3_600_000L),
    sixHour(6 * 3_600_000L),
    twelveHour(12 * 3_600_000L),
    oneDay(24 * 3_600_000L),
    oneWeek(7 * 24 * 3_600_000L),
    oneMonth(30 * 24 * 3_600_000L),
    threeMinute(3 * 60_000L),
    twoHour(2 * 3_600_000L);

    private final long millis;

    KLinePeriod(long millis) {
        this.millis = millis;
    }

    /** The span of one candle in milliseconds (a month counts as 30 days). */
    public long getMillis() {
        return millis;
    }
}
