package app.util

/**
 * The k-line chart's indicators: the main chart (candles or depth), the main-chart overlays
 * (MA, EMA, BOLL or NONE) and the sub-charts (VOLUME, MACD, KDJ, RSI).
 */
enum class IndicatorType {
    NONE, CANDLE, DEPTH, MA, EMA, BOLL, VOLUME, MACD, KDJ, RSI
}
