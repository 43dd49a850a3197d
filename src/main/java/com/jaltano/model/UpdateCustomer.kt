/*
 * Carries a customer name and locale; both are nullable String fields.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class UpdateCustomer(
    @SerializedName("name")
    var name: String?,
    @SerializedName("locale")
    var locale: String?
)
