/*
 * Shows the outcome of a flash trade passed in the intent under "result". A FULLFILLED trade fills
 * in the pay and get icons, assets and amounts. Its two buttons then either close the screen or
 * call openWalletPageDetailed with "FUND" and the trade's getAsset. Any other state switches to
 * the failure layout, hides the back button and relabels the check button to close the screen. A
 * missing extra closes the screen at once.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.FlashTrade
import com.jaltano.model.TradeState
import kotlinx.android.synthetic.main.activity_flash_result.*
import app.util.getSerializableExtraCompat
import app.util.loadImageDefault
import app.util.ActivityLauncher.openWalletPageDetailed
import app.util.setBottomDrawableRes
import app.util.setGone
import app.util.setVisible
import app.util.setTextRes

@SuppressLint("SetTextI18n")
class FlashExchangeResultActivity : BaseActivity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_flash_result)
        intent.getSerializableExtraCompat("result", FlashTrade::class.java)?.apply {
            // Every state other than FULLFILLED takes the failure branch below.
            if (state == TradeState.FULLFILLED) {
                payIcon.loadImageDefault(fromAssetIcon)
                tv_pay_asset.text = payAsset
                tv_pay_amount.text = payAmount
                getIcon.loadImageDefault(toAssetIcon)
                tv_get_asset.text = getAsset
                tv_get_amount.text = getAmount
                excBack.setOnClickListener { finishOnClick(it) }
                excCheck.setOnClickListener { openFundAccount(this, it) }
            } else {
                excStatus.apply {
                    setBottomDrawableRes(R.drawable.ic_shadow_fail)
                    setTextRes(R.string.exchange_fail)
                }
                excSucLayout.setGone()
                excFailLayout.setVisible()
                // On failure only excCheck stays visible, and it is reused as the close button.
                excBack.setGone()
                excCheck.apply {
                    setTextRes(R.string.go_back)
                    setOnClickListener { finishOnBackClick(it) }
                }
            }
        } ?: run {
            // Reached only when the extra is absent, because apply returns its non-null receiver.
            finish()
        }
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    private fun openFundAccount(result: FlashTrade, v: View) {
        openWalletPageDetailed(this, "FUND", null, result.getAsset)
    }

    private fun finishOnBackClick(v: View) {
        finish()
    }

}
