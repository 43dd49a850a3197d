/*
 * Request body pairing an order number, sent as order_serial, with a PIN for Gson serialization.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateReleaseTokenInput(orderNumber: String, pin: String) {
    @field:SerializedName("order_serial")
    val orderNumber: String = orderNumber

    @field:SerializedName("pin")
    val pin: String = pin
}
