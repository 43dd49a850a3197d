/*
 * An account's balance and locked balance as strings, plus its BasicLogoAsset.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class BasicAccount(
            @SerializedName("balance") var balance: String,
            @SerializedName("locked_balance") var locked: String,
            @SerializedName("asset") var asset: BasicLogoAsset
)
