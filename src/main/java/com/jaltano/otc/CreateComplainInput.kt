/*
 * Gson complaint request: an order serial and a reason code, with optional detail text and
 * pictures held as one nullable string.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class CreateComplainInput(@SerializedName("order_serial") val order: String,
                               @SerializedName("reason_id") val reasonId: Int,
                               @SerializedName("detail") val detail: String?,
                               @SerializedName("pictures") val pictures: String?)
