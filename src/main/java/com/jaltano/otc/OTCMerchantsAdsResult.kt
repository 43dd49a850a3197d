/*
 * Wraps the "list" array as concrete OTCMerchantsAd objects that Gson can construct.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class OTCMerchantsAdsResult(
    @SerializedName("list") override val list: List<OTCMerchantsAd>
) : IOTCMerchantsAdsResult
