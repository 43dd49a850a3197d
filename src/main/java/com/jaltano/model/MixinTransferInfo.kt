/*
 * Gson target for transfer usage figures: used, total and remaining amounts, BTC totals, an
 * optional target account and a pending inbound count.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class MixinTransferInfo(
        @SerializedName("used")
        var used: String,
        @SerializedName("total")
        var total: String,
        @SerializedName("remain")
        var remain: String,
        @SerializedName("total_in_btc")
        var totalInBtc: String,
        @SerializedName("used_in_btc")
        var usedInBtc: String,
        @SerializedName("target_account")
        var targetAccount: String?,
        @SerializedName("transfer_in_pending_count")
        var pendingCount: Int
)
