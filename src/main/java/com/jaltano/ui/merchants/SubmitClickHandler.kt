/*
 * Handles the submit click: an ads way of 0 calls invokeStartPublishAds, and any other value calls
 * invokeStartEditAds.
 */
package com.jaltano.ui.merchants

internal class SubmitClickHandler(
        private val activity: PublishAndEditAdsActivity,
) : () -> Unit {
    override fun invoke() {
        if (PublishAndEditAdsActivity.getAdsWay(activity) == 0) {
            PublishAndEditAdsActivity.invokeStartPublishAds(activity)
        } else {
            PublishAndEditAdsActivity.invokeStartEditAds(activity)
        }
    }
}
