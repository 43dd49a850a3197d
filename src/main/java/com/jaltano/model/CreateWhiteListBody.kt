/*
 * Holds the request body for adding an address to an asset whitelist, with Gson mapping each
 * property to the key in its annotation.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * uuid, address and tag are required; memo and the guid, pin, fa and extra tokens may be null and
 * are then omitted by default.
 */
data class CreateWhiteListBody(@SerializedName("asset_uuid") var uuid :String,
                               @SerializedName("address")var address : String,
                               @SerializedName("memo")var memo: String?,
                               @SerializedName("tag")var tag : String,
                               @SerializedName("binding_asset_guid")var guid: String?,
                               @SerializedName("asset_pin_token")var pin:String?,
                               @SerializedName("two_fa_token") var fa:String?,
                               @SerializedName("extra_verification_token")var extra:String?)
