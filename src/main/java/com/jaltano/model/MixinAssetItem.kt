/*
 * Gson target for one asset movement record, extending IAssetDetail so it can be used wherever
 * that type is expected.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MixinAssetItem (
        @SerializedName("amount")
        var amount: String,
        @SerializedName("direction")
        var direction: MixinDirection?,
        @SerializedName("target_account")
        var targetAccount: String,
        @SerializedName("final_account")
        var finalAccount: String?,
        @SerializedName("binding_mixin_asset")
        var bindMixinAsset: BindMixinAsset,
        @SerializedName("state")
        var state: MixinStatus?,
        @SerializedName("created_at")
        var time: Date,
        @SerializedName("memo")
        var memo: String
) : IAssetDetail()
