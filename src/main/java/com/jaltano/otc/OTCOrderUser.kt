/*
 * Holds one party to an order: JSON name becomes realName and nickname becomes nickName.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCOrderUser(
        @SerializedName("name") override val realName: String,
        @SerializedName("nickname") override val nickName: String
) : IOTCOrderUser
