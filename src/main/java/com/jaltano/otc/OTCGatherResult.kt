/*
 * Wraps the array under the JSON key "list" for IOTCGatherResult.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCGatherResult(
        @SerializedName("list") override val list: List<Gather>
) : IOTCGatherResult
