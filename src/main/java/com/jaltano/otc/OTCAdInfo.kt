package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 *广告信息
 */
data class OTCAdInfo(
        @SerializedName("remark")
        override val remark: String
) :IOTCAdInfo
