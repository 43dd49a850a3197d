/*
 * Gson model of one complaint reason: its id and content text, exposed through IOTCComplainReason.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCComplainReason(
    @SerializedName(
        "content"
    ) override val content: String,
    @SerializedName("id") override val id: Int
) : IOTCComplainReason
