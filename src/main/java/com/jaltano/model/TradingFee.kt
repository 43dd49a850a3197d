/*
 * Gson target giving one market's maker, taker and ETF fee rates, keyed by market uuid, all as
 * strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class TradingFee {
    @SerializedName("market_uuid")
    val uuid = ""

    @SerializedName("maker_fee_rate")
    val makerRate = ""

    @SerializedName("taker_fee_rate")
    val takerRate = ""

    @SerializedName("etf_expense")
    val etfRate = ""
}
