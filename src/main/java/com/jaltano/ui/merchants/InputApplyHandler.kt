/*
 * Passes a chosen currency to the activity through invokeSetCurrency; a null currency throws
 * NullPointerException.
 */
package com.jaltano.ui.merchants

internal class InputApplyHandler(
        private val activity: PublishAndEditAdsActivity,
) : (String?) -> Unit {
    override fun invoke(currency: String?) {
        PublishAndEditAdsActivity.invokeSetCurrency(activity, currency!!)
    }
}
