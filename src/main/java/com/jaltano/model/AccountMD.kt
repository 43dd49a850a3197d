/*
 * Wraps one BasicAccount under the JSON key "account" for Gson.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class AccountMD(
            @SerializedName("account") var account: BasicAccount
)
