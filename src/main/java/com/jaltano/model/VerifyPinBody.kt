/*
 * Action type and encrypted PIN, sent as action_type and encrypted_asset_pin.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyPinBody(
    @SerializedName("action_type")
    var type: String,
    @SerializedName("encrypted_asset_pin")
    var pin: String
)
