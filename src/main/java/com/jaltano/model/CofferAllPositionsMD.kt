/*
 * Gson-mapped snapshot of all coffer positions, split by product kind into six lists.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class CofferAllPositionsMD {
    /**
     * Defaults run in the no-arg constructor Gson uses, so absent keys leave the lists empty.
     */
    @SerializedName("structured_dnt_orders")
    var dnt: List<CofferDnt> = listOf()

    @SerializedName("dual_strategies")
    var dualStrategies: List<DualStrategy> = listOf()

    @SerializedName("dual_orders")
    var dualOrders: List<DualOrder> = listOf()

    @SerializedName("earn_products")
    var products: List<CofferProduct> = listOf()

    @SerializedName("mixin_investments")
    var mixinInvests: List<MixinInvest> = listOf()

    @SerializedName("debit_orders")
    var debts: List<CofferDebit> = listOf()
}
