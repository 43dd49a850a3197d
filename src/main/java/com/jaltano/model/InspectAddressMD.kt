/*
 * Wraps one Boolean that Gson reads from the is_internal JSON key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class InspectAddressMD(
    @SerializedName("is_internal")
    var isInternal: Boolean
) {}
