/*
 * Gson body carrying a single cid string under the "cid" key.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class CIDBody(@SerializedName("cid") val cid:String) {
}
