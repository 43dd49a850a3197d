/*
 * Gson body naming the order to cancel by its serial string.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class CreateCancelOrderInput(@SerializedName("order_serial") val orderSerial: String)
