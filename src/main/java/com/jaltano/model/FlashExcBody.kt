/*
 * Holds a quote id, the from and to assets, and a size together with the asset that size is
 * counted in; Gson writes each string under its annotated key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class FlashExcBody(@SerializedName("quote_id") var id: String,
                        @SerializedName("from_asset") var fromAsset: String,
                        @SerializedName("to_asset") var toAsset: String,
                        @SerializedName("rfq_size") var size: String,
                        @SerializedName("rfq_size_asset") var sizeAsset: String,
                        @SerializedName("account_typ") var acct: String)
