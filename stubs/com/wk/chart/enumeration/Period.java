// Stand-in for the wk chart library (com.wk.chart.enumeration.Period): the time span of one candle.
package com.wk.chart.enumeration;

public enum Period {
    oneMinute, fiveMinute, fifteenMinute, thirtyMinute, oneHour, threeHour, sixHour, oneDay, oneWeek, oneMonth
}
