/*
 * Single-field Gson body carrying a new name under the name key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class UpdatePassKey(
    @SerializedName("name")
    var name: String
)
