/*
 * Gson wrapper holding the Blacklist entries found under a "list" key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class BlacklistMD(@SerializedName("list") val list: List<Blacklist>)
