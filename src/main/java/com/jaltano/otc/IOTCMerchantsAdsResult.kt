/*
 * Wrapper holding a list of IOTCMerchantsAds entries.
 */
package com.jaltano.otc

interface IOTCMerchantsAdsResult {
    val list: List<IOTCMerchantsAds>
}
