/*
 * Concrete candle that Gson fills from JSON by the keys named on each field. The period and time
 * values are also read and kept but stay private, so IONETradeCandle callers see only the market
 * id and prices.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class ONETradeCandle: IONETradeCandle {
    @field:SerializedName("market_id")
    override val marketId: String

    /**
     * An Int, unlike every other field here, which is a string.
     */
    @field:SerializedName("period")
    private val period: Int

    @field:SerializedName("time")
    private val time: String

    @field:SerializedName("open")
    override val open: String

    @field:SerializedName("high")
    override val high: String

    @field:SerializedName("low")
    override val low: String

    @field:SerializedName("close")
    override val close: String

    constructor(
        marketId: String,
        period: Int,
        time: String,
        open: String,
        high: String,
        low: String,
        close: String
    ) {
        this.marketId = marketId
        this.period = period
        this.time = time
        this.open = open
        this.high = high
        this.low = low
        this.close = close
    }
}
