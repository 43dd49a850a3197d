/*
 * Gson target for one liquidity market position, with the base and quote amounts provided, share,
 * yield, rewards, and both assets with their scales. Every property has an initializer, so the
 * class gets a no-argument constructor, and keys missing from the JSON keep these defaults.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization also writes the nested reward lists and LiquidityAsset objects, so those
 * types must be serializable too.
 */
class MyLiquidity : Serializable {
    @SerializedName("plat_rewards")
    var platRewards: List<LiquidityRewardAsset>? = null

    @SerializedName("plat_yields")
    var platYields: List<LiquidityRewardAsset>? = null

    @SerializedName("market_uuid")
    var uuid: String = ""

    @SerializedName("market_name")
    var name: String = ""

    @SerializedName("total_provide")
    var totalProvide: String = ""

    @SerializedName("base_provide")
    var baseProvide: String = ""

    @SerializedName("quote_provide")
    var quoteProvide: String = ""

    @SerializedName("total_share")
    var totalShare: String = ""

    @SerializedName("share")
    var share: String = ""

    @SerializedName("yield")
    var yield7D: String = ""

    @SerializedName("base_reward")
    var baseReward: String = ""

    @SerializedName("quote_reward")
    var quoteReward: String = ""

    @SerializedName("base_asset")
    var baseAsset: LiquidityAsset = LiquidityAsset()

    @SerializedName("quote_asset")
    var quoteAsset: LiquidityAsset = LiquidityAsset()

    /**
     * Defaults to 8, as does quoteScale, when the key is absent.
     */
    @SerializedName("base_scale")
    var baseScale: Int = 8

    @SerializedName("quote_scale")
    var quoteScale: Int = 8
}
