/*
 * Fills the withdrawal result screen from two intent extras: a serialized Withdrawal under
 * withdraw_result and an optional gateway name under gateway_name. Without a Withdrawal it shows a
 * retry toast and closes. Otherwise the asset fields, amount, fee, target address, memo and note
 * are written into the layout. The history link opens DepWdHistoryActivity for the asset and
 * closes this screen.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import bigone.api.R.id as ViewIds
import app.util.getDefaultLogoUrl
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.setLogoImage
import app.util.setVisible
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Withdrawal
import com.jaltano.ui.account.DepWdHistoryActivity
import com.jaltano.view.DiyFontTextView
import app.util.ActivityNavigator

/**
 * 提币结果界面
 */
class WithDrawResultActivity : BaseActivity() {

    /**
     * The lint suppression covers the fee text, which is built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_result)
        val gatewayName = intent.getStringExtraOrEmpty("gateway_name")
        val withdraw = intent.getSerializableExtraCompat("withdraw_result", Withdrawal::class.java)
        if (null == withdraw) {
            showErrorAndFinish()
            // finish does not end onCreate, so this return keeps the code below from reading a
            // null withdraw.
            return
        }
        withdraw.asset?.let { asset ->
            val logoUrl = asset.logo.getDefaultLogoUrl()
            findViewById<ImageView>(ViewIds.symbolIv).setLogoImage(logoUrl)
            findViewById<TextView>(ViewIds.symbolTv).setText(asset.symbol)
            findViewById<TextView>(ViewIds.assetNameTv).setText(asset.name)
            findViewById<DiyFontTextView>(ViewIds.amountSymbolTv).setText(asset.symbol)
            // The chain name view keeps its layout visibility unless a non-blank gateway name was
            // passed.
            if (gatewayName.isNotBlank()) {
                findViewById<DittoTextView>(ViewIds.chainNameTv).apply {
                    setVisible()
                    setText(gatewayName)
                }
            }
            findViewById<DittoTextView>(ViewIds.historyTv).setOnClickListener {
                onWithdrawHistoryClick(asset, it)
            }
        } ?: showErrorAndFinish()
        findViewById<DiyFontTextView>(ViewIds.amountTv).setText(withdraw.amount)
        // Amount and symbol are joined by one space, so a fee of 0.0005 with symbol BTC shows as
        // "0.0005 BTC".
        findViewById<DiyFontTextView>(ViewIds.feeTv).setText("${withdraw.fee} ${withdraw.feeAssetSymbol}")
        findViewById<TextView>(ViewIds.addressTv).setText(withdraw.targetAddress)
        // The memo row is made visible only for a non-null, non-empty memo.
        withdraw.memo?.takeIf {
            it.isNotEmpty()
        }?.let {
            findViewById<LinearLayout>(ViewIds.memoLayout).setVisible()
            findViewById<TextView>(ViewIds.memoTv).setText(it)
        }
        findViewById<TextView>(ViewIds.noteTv).setText(withdraw.note)
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * 查看提币历史记录
     */
    private fun onWithdrawHistoryClick(asset: com.jaltano.model.Asset, view: View) {
        // Passes isDep as false, the asset uuid, and the asset symbol under the asset_name key.
        ActivityNavigator.startActivity(
                this,
                DepWdHistoryActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                        "isDep" to false,
                        "asset_uuid" to asset.uuid,
                        "asset_name" to asset.symbol
                )
        )
        // This screen is finished as the history screen opens, so going back from history does not
        // return here.
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun showErrorAndFinish() {
        Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
        finish()
    }
}
