/*
 * Shows the result screen after a sale: it reads the asset name, amount and market list from the
 * launching intent, fills in the icon, title and amount, and styles the done button, which closes
 * the screen.
 */
package com.jaltano.ui.trade

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.GlideUtils
import app.util.getStringExtraOrEmpty
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.OTCMarkets
import java.math.BigDecimal

class ONETradeSellDoneActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_trade_sell_done)
        val assetName = intent.getStringExtra("asset_name")
        val amount = intent.getStringExtraOrEmpty("amount")
        val otcMarkets = (intent.getSerializableExtra("otcMarkets") as List<OTCMarkets>)
        val icon = findViewById<ImageView>(ViewIds.coinIcon)
        // The logo comes from the first market whose assetSymbol equals the asset name; with no
        // match the loader gets null.
        GlideUtils.loadCoinImage(this, icon, otcMarkets.firstOrNull {
            it.assetSymbol == assetName
        }?.assetLogo)
        findViewById<TextView>(ViewIds.successTitle).text =
            getString(R.string.str_one_trade_order_sell_success_coin, assetName)
        // The amount must parse as a decimal; trailing zeros are dropped without falling into
        // exponent form, so "2.5000" shows 2.5 and "100" stays 100 rather than 1E+2.
        findViewById<TextView>(ViewIds.amountText).text =
            BigDecimal(amount).stripTrailingZeros().toPlainString()
        findViewById<TextView>(ViewIds.doneBtn).let {
            val drawable = GradientDrawable()
            drawable.color = ColorStateList.valueOf(Color.parseColor("#5F99DA"))
            drawable.cornerRadius = AppUtils.dpToPx(3f)
            it.background = drawable
            it.setOnClickListener(::closeOnClick)
        }

    }


    private fun closeOnClick(v: View) {
        finish()
    }
}
