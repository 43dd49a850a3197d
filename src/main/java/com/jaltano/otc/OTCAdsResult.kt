/*
 * Gson wrapper whose JSON list key fills a list of OTCAd entries.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCAdsResult(
    @SerializedName("list")
    override val list: List<OTCAd>
) : IOTCAdsResult
