package util

import app.util.AppUtils

/** Records a wrong asset PIN at order entry among the app's click events. */
fun onAssetPinIncorrect() = AppUtils.trackEvent("Trade/assetPinIncorrect")
