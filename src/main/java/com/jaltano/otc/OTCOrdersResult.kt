/*
 * Wraps the JSON "list" array of OTCOrderInList orders for IOTCOrdersResult.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCOrdersResult(
    @SerializedName("list")
    override val list: List<OTCOrderInList>
) : IOTCOrdersResult
