/*
 * Gson request for adding a payment account: holder and account details, bank and branch, picture
 * path and tax number, plus a two-factor code and its channel.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.OtcGathering

class CreateAddPaymentInput(@SerializedName("account") val account: String,
                            @SerializedName("account_name") val name: String,
                            @SerializedName("bank") val bankNumber: String,
                            @SerializedName("bank_ext") val bankBranch:String,
                            @SerializedName("two_fa_code") val verifyCode:String,
                            @SerializedName("picture_path") val imagePath: String,
                            @SerializedName("tax_num") val tax_num: String,
                            @SerializedName("method") val paymentType: OtcGathering.PaymentType? = null,
                            @SerializedName("two_fa_channel") val verifyMethod:CreateLoginInput.TwoFactorChannel) {
}
