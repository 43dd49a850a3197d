/*
 * One page of station messages read by Gson: a total record count, a page token and the messages
 * in this page.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

@Suppress("unused")
class StationMsgMD {
    @SerializedName("total_records")
    var total: Int = 0
    @SerializedName("page_token")
    var pageToken: String = ""
    @SerializedName("messages")
    var messages: List<StationMsg> = listOf()
}
