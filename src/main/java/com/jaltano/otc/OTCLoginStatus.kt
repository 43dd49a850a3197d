/*
 * Carries a login response that Gson decodes for IOTCLoginStatus.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * The JSON flags initname and initphone become shouldInitName and shouldInitPhone. The expire and
 * token values are kept as raw strings.
 */
class OTCLoginStatus(
        @SerializedName("cid") override val cid: String,
        @SerializedName("expire") override val expire: String,
        @SerializedName("initname") override val shouldInitName: Boolean,
        @SerializedName("initphone") override val shouldInitPhone: Boolean,
        @SerializedName("name") override val name: String,
        @SerializedName("role") override val role: Int,
        @SerializedName("token") override val token: String
) : IOTCLoginStatus
