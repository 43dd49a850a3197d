/*
 * Gson-mapped borrowing position pairing borrowed asset and amount with collateral; numbers stay
 * strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class CofferDebit {
    @SerializedName("id")
    var id = ""

    @SerializedName("name")
    var name = ""

    @SerializedName("amount")
    var amount = ""

    @SerializedName("collateral_amount")
    var collateralAmount = ""

    @SerializedName("burst_price")
    var burstPrice = ""

    @SerializedName("display_profit_rate")
    var rate = ""

    /**
     * Both assets default to fresh BasicLogoAsset objects, so they stay non-null when keys are
     * absent.
     */
    @SerializedName("borrow_asset")
    var borrowAsset = BasicLogoAsset()

    @SerializedName("collateral_asset")
    var collateralAsset = BasicLogoAsset()
}
