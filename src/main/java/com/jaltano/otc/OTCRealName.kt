/*
 * Reads the JSON name key into value for IOTCRealName.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCRealName(
    @SerializedName("name")
    override val value: String
) : IOTCRealName
