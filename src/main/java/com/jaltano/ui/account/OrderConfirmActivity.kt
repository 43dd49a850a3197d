/*
 * Shows four switches that decide whether limit, market, limit-trigger and market-trigger orders
 * need confirmation, for the one market type passed in the "type" extra. onCreate fills the
 * switches from the companion helpers, which read the logged-in user's pref. onStop writes the
 * switch states back into that pref's fields for the same market and sends them through
 * updateTradePreference. Other code can call orderConfirm with a PriceMode to learn whether an
 * order needs confirming.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import app.api.OtcAccountHelper.updateTradePreference
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.PriceMode
import app.util.MarketType
import bigone.api.R.id as ViewIds
import app.util.AppUtils.getLoginUser

class OrderConfirmActivity : BaseActivity() {
    /**
     * Stays SPOT when the intent has no "type" extra or it is not a MarketType, because of the
     * safe cast in onCreate; it picks which group of xn, mg or ct pref fields is shown and saved.
     */
    private var tradeType: MarketType = MarketType.SPOT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_confirm)

        (intent.getSerializableExtra("type") as? MarketType)?.let {
            tradeType = it
        }

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { onCloseClick(it) }

        // 初始（默认）状态
        val isLimitSwitch = findViewById<SwitchCompat>(ViewIds.limitOrderSwitch)
        // This must run after tradeType is read from the intent; otherwise a MARGIN or CONTRACT
        // screen would show the SPOT values.
        isLimitSwitch.isChecked = limitOrderConfirm(tradeType)

        val isMarketSwitch = findViewById<SwitchCompat>(ViewIds.marketOrderSwitch)
        isMarketSwitch.isChecked = marketOrderConfirm(tradeType)

        val isLimitTriggerSwitch = findViewById<SwitchCompat>(ViewIds.limitTriggerOrderSwitch)
        isLimitTriggerSwitch.isChecked = limitTriggerOrderConfirm(tradeType)

        val isMarketTriggerSwitch = findViewById<SwitchCompat>(ViewIds.marketTriggerOrderSwitch)
        isMarketTriggerSwitch.isChecked = marketTriggerOrderConfirm(tradeType)
    }

    /**
     * The view parameter is not used; finishing the activity leads to onStop, which is where the
     * switch states get saved.
     */
    private fun onCloseClick(it: View) {
        finish()
    }

    /**
     * Switch changes are not saved as they are toggled, only here, once the screen stops being
     * visible, whichever way it is left.
     */
    override fun onStop() {
        super.onStop()
        val pref = getLoginUser().pref
        // Save the status after the switch changes

        when (tradeType) {
            // Each branch writes all four switches, so a value the user did not touch is written
            // back unchanged.
            MarketType.SPOT -> {
                pref.xnLimitOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitOrderSwitch).isChecked
                pref.xnMarketOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketOrderSwitch).isChecked
                pref.xnLimitTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitTriggerOrderSwitch).isChecked
                pref.xnMarketTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketTriggerOrderSwitch).isChecked
            }
            MarketType.MARGIN -> {
                pref.mgLimitOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitOrderSwitch).isChecked
                pref.mgMarketOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketOrderSwitch).isChecked
                pref.mgLimitTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitTriggerOrderSwitch).isChecked
                pref.mgMarketTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketTriggerOrderSwitch).isChecked
            }
            MarketType.CONTRACT -> {
                pref.ctLimitOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitOrderSwitch).isChecked
                pref.ctMarketOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketOrderSwitch).isChecked
                pref.ctLimitTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.limitTriggerOrderSwitch).isChecked
                pref.ctMarketTriggerOrderConfirm = findViewById<SwitchCompat>(ViewIds.marketTriggerOrderSwitch).isChecked
            }
        }
        // Subscribing is what starts the update; no success or error callbacks are attached, so
        // this screen does not react to the outcome.
        updateTradePreference(pref).subscribe()
    }

    companion object {
        /**
         * Whether an order with the given price mode in the given market needs confirmation.
         */
        fun orderConfirm(mode: PriceMode, type: MarketType): Boolean {
            // For example, TRI_MARKET with CONTRACT goes to marketTriggerOrderConfirm and returns
            // pref.ctMarketTriggerOrderConfirm.
            return when (mode) {
                PriceMode.LIMIT -> limitOrderConfirm(type)
                PriceMode.MARKET -> marketOrderConfirm(type)
                PriceMode.TRI_LIMIT -> limitTriggerOrderConfirm(type)
                PriceMode.TRI_MARKET -> marketTriggerOrderConfirm(type)
            }
        }

        /**
         * Every helper reads getLoginUser().pref on each call, so it reflects the latest values saved
         * in onStop.
         */
        fun limitOrderConfirm(type: MarketType): Boolean {
            val pref = getLoginUser().pref

            // This is a when expression with no else branch, so a new MarketType value needs a
            // branch here, in the three helpers below and in onStop.
            return when (type) {
                MarketType.SPOT -> pref.xnLimitOrderConfirm
                MarketType.MARGIN -> pref.mgLimitOrderConfirm
                MarketType.CONTRACT -> pref.ctLimitOrderConfirm
            }
        }

        fun limitTriggerOrderConfirm(type: MarketType): Boolean {
            val pref = getLoginUser().pref

            return when (type) {
                MarketType.SPOT -> pref.xnLimitTriggerOrderConfirm
                MarketType.MARGIN -> pref.mgLimitTriggerOrderConfirm
                MarketType.CONTRACT -> pref.ctLimitTriggerOrderConfirm
            }
        }

        /**
         * The prefixes match onStop: xn for SPOT, mg for MARGIN and ct for CONTRACT, so a value
         * saved for a market is read back for that same market.
         */
        fun marketOrderConfirm(type: MarketType): Boolean {
            val pref = getLoginUser().pref

            return when (type) {
                MarketType.SPOT -> pref.xnMarketOrderConfirm
                MarketType.MARGIN -> pref.mgMarketOrderConfirm
                MarketType.CONTRACT -> pref.ctMarketOrderConfirm
            }
        }

        /**
         * onCreate uses this helper to set the market-trigger switch, and orderConfirm uses it for
         * TRI_MARKET.
         */
        fun marketTriggerOrderConfirm(type: MarketType): Boolean {
            val pref = getLoginUser().pref

            return when (type) {
                MarketType.SPOT -> pref.xnMarketTriggerOrderConfirm
                MarketType.MARGIN -> pref.mgMarketTriggerOrderConfirm
                MarketType.CONTRACT -> pref.ctMarketTriggerOrderConfirm
            }
        }
    }
}
