/*
 * Gson-mapped coffer balance movement for one asset, typed as IAssetDetail; amounts stay strings,
 * and direction and reasons may be null when absent or unrecognised.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CofferAssetDetail(
    @SerializedName("asset") var asset: Asset,
    @SerializedName("amount") var amount: String,
    @SerializedName("balance") var balance: String,
    @SerializedName("direction") var direction: CofferDirection?,
    @SerializedName("reason_type") var reasonType: ReasonType?,
    @SerializedName("reason") var reason: Reason?,
    @SerializedName("timestamp") var time: Date
) : IAssetDetail()
