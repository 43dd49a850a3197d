/*
 * Maps one dual strategy from JSON: its state, id, name, initial deposit and the latest order it
 * placed.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class DualStrategy {

    /**
     * Stays null if the key is absent, and Gson also gives null for an unknown state name.
     */
    @SerializedName("state")
    var state: DualStrategyState? = null

    @SerializedName("id")
    var id: String = ""

    @SerializedName("full_name")
    var name: String = ""

    @SerializedName("init_deposit_amount")
    var amount: String = ""

    @SerializedName("init_deposit_asset")
    var invAsset: BasicLogoAsset = BasicLogoAsset()

    @SerializedName("latest_order")
    var latestOrder: DualStrategyOrder = DualStrategyOrder()

}
