/*
 * Read-only candle view: market id plus open, high, low, close strings.
 */
package com.jaltano.otc

interface IONETradeCandle {
    val marketId: String
    val close: String
    val open: String
    val high: String
    val low: String
}
