/*
 * Shows a "buy" and a "sell" OTCMerchantsBuyAndSellFragment in one container and switches between
 * them with two tab labels. Both fragments get the logo and market lists read from the intent.
 * Clicking a tab shows its fragment, hides the other one, and enlarges the chosen label.
 */
package com.jaltano.ui.merchants

import android.os.Bundle
import bigone.api.R
import app.util.select
import app.util.unselect
import com.jaltano.activity.BaseActivity
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import kotlinx.android.synthetic.main.activity_my_ads.*

class MyAdsActivity : BaseActivity() {

    private var type: String = ""
    private lateinit var logoList: ArrayList<OTCMerchantsLogo>
    private lateinit var otcMarkets: List<OTCMarkets>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ads)
        logoList = intent.getSerializableExtra("logo") as ArrayList<OTCMerchantsLogo>
        otcMarkets = intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>
        // A missing "type" extra falls back to "buy".
        type = intent.getStringExtra("type") ?: "buy"

        val buyFragment = OTCMerchantsBuyAndSellFragment.newInstance("buy", logoList, otcMarkets)
        val sellFragment = OTCMerchantsBuyAndSellFragment.newInstance("sell", logoList, otcMarkets)
        backButton.setOnClickListener {
            finish()
        }

        buy.setOnClickListener {
            supportFragmentManager.beginTransaction()
                .show(buyFragment)
                .hide(sellFragment)
                .commit()
            buy.select()
            buy.setTextSize(20f)
            sell.unselect()
            sell.setTextSize(14f)
        }

        sell.setOnClickListener {
            supportFragmentManager.beginTransaction()
                .show(sellFragment)
                .hide(buyFragment)
                .commit()
            buy.unselect()
            buy.setTextSize(14f)
            sell.select()
            sell.setTextSize(20f)
        }

        // Both fragments are attached once and hidden. Tab clicks then only show or hide them, so
        // each fragment keeps its state instead of being recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, sellFragment)
            .add(R.id.container, buyFragment)
            .hide(buyFragment)
            .hide(sellFragment)
            .commit()
        // Buy is selected first. The requested tab then takes over, and any "type" other than
        // "buy" or "sell" leaves buy showing.
        buy.callOnClick()
        if (type == "buy") {
            buy.callOnClick()
        } else if (type == "sell") {
            sell.callOnClick()
        }
    }
}
