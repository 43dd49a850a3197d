/*
 * Data class that Gson maps from the contact_phone key; equality compares the phone.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class MerchantPhone(
    @field:SerializedName("contact_phone")
    val phone: String
)
