// Stand-in for the wk chart library (com.wk.chart.enumeration.IndicatorType): the kinds of chart
// item a chart lays out (price candles, volume, the indicator panes, the time series, market depth).
package com.wk.chart.enumeration;

public enum IndicatorType {
    CANDLE, VOLUME, MACD, KDJ, RSI, BOLL, TIME, DEPTH
}
