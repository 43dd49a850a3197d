/*
 * Gson model of a complaint, mapping JSON detail, reason_id and status onto IOTCComplain's
 * properties.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCComplain(
    @SerializedName("detail") override val detail: String,
    @SerializedName("reason_id") override val reasonId: Int,
    @SerializedName("status") override val status: Int
) : IOTCComplain
