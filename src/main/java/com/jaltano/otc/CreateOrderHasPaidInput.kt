/*
 * Gson body marking an order as paid, with the integer payment account id used.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class CreateOrderHasPaidInput(@SerializedName("order_serial") val orderSerial: String,
                                   @SerializedName("pay_account_id") val paymentId:Int)
