/*
 * Carries a payment picture's data from JSON key imgdata as imageData.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class OTCPaymentImage(
    @SerializedName("imgdata")
    override val imageData: String
) : IOTCPaymentImage
