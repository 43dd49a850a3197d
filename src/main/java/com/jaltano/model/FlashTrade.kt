/*
 * Gson-mapped flash trade that renames JSON keys: from_asset and from_sz become payAsset and
 * payAmount, to_asset and to_sz become getAsset and getAmount, and px becomes rate.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * accType is nullable because Gson gives null when acct_typ is missing or matches no FlashAcct
 * name.
 */
data class FlashTrade(@SerializedName("id") var id: Int,
                      @SerializedName("from_asset") var payAsset: String,
                      @SerializedName("to_asset") var getAsset: String,
                      @SerializedName("from_asset_icon") var fromAssetIcon: String,
                      @SerializedName("to_asset_icon") var toAssetIcon: String,
                      @SerializedName("ts") var ts: Long,
                      @SerializedName("px") var rate: String,
                      @SerializedName("from_sz") var payAmount: String,
                      @SerializedName("to_sz") var getAmount: String,
                      @SerializedName("state") var state: TradeState,
                      @SerializedName("acct_typ") var accType: FlashAcct?) : Serializable
