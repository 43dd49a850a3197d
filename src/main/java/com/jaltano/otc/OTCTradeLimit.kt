/*
 * Reads quota figures for one kyc_level and quota asset symbol.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Amounts stay String, and sellRemaining has no matching sell total field.
 */
class OTCTradeLimit(
    @SerializedName("kyc_level")
    override val kycLevel: Int,
    @SerializedName("quota_asset_symbol")
    override val assetSymbol: String,
    @SerializedName("remaining_quota_in_24h")
    override val remaining: String,
    @SerializedName("total_quota_in_24h")
    override val total: String,
    @SerializedName("sell_remaining_quota_in_24h")
    override val sellRemaining: String
) : IOTCTradeLimit
