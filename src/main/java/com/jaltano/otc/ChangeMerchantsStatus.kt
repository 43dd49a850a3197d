/*
 * Gson payload holding an id string plus integer status and type codes.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class ChangeMerchantsStatus(@SerializedName("id") val id: String,
                            @SerializedName("status") val status: Int,
                            @SerializedName("type") val type: Int) {
}
