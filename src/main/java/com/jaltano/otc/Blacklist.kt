/*
 * Gson-mapped blacklist entry: cid, user_name and a nullable created_time.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class Blacklist(@SerializedName("cid") val cid: String,
                     @SerializedName("user_name") val name: String,
                     @SerializedName("created_time") val time: String?
)
