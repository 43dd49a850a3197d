/*
 * Holds one market instrument's figures, all kept as strings under Gson `SerializedName` keys, so
 * the numbers are never parsed here. The class is `Serializable`, so an instance can go through
 * Java serialization. `update` refreshes a held object in place from a newer copy, keeping the
 * same reference and its fixed `symbol`.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property but `symbol` is a `var`, so `update` can overwrite each one while the
 * instrument's identity stays fixed.
 */
data class Instrument(
    @SerializedName("symbol") val symbol: String,
    @SerializedName("turnover24h") var turnover24h: String,
    @SerializedName("openInterest") var openInterest: String,
    @SerializedName("volume24hInUsd") var volume24hInUsd: String,
    @SerializedName("fundingRate") var fundingRate: String,
    @SerializedName("nextFundingRate") var nextFundingRate: String,
    @SerializedName("nextFundingTime") var nextFundingTime: String,
    @SerializedName("volume24h") var volume24h: String,
    @SerializedName("last24hMaxPrice") var last24hMaxPrice: String,
    @SerializedName("latestPrice") var latestPrice: String,
    @SerializedName("btcPrice") var btcPrice: String,
    @SerializedName("usdtPrice") var usdtPrice: String,
    @SerializedName("openValue") var openValue: String,
    @SerializedName("last24hMinPrice") var last24hMinPrice: String,
    @SerializedName("markPrice") var markPrice: String,
    @SerializedName("indexPrice") var indexPrice: String,
    @SerializedName("last24hPriceChange") var last24hPriceChange: String,
) : Serializable {
    /**
     * Copies all sixteen mutable properties from `data`, but never checks that `data.symbol`
     * matches, so callers must pass the same instrument. The data-class `equals` and `hashCode`
     * use these properties, so updating an instance that is a hash key changes its hash.
     */
    fun update(data: Instrument) {
        this.turnover24h = data.turnover24h
        this.openInterest = data.openInterest
        this.volume24hInUsd = data.volume24hInUsd
        this.fundingRate = data.fundingRate
        this.nextFundingRate = data.nextFundingRate
        this.nextFundingTime = data.nextFundingTime
        this.volume24h = data.volume24h
        this.last24hMaxPrice = data.last24hMaxPrice
        this.latestPrice = data.latestPrice
        this.btcPrice = data.btcPrice
        this.usdtPrice = data.usdtPrice
        this.openValue = data.openValue
        this.last24hMinPrice = data.last24hMinPrice
        this.markPrice = data.markPrice
        this.indexPrice = data.indexPrice
        this.last24hPriceChange = data.last24hPriceChange
    }
}
