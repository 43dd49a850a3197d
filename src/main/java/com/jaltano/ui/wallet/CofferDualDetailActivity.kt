/*
 * Shows one dual-currency order received in the intent under "dual_order", then keeps its index
 * price current. onCreate reads the order. If the order is absent, it shows a toast and finishes.
 * Otherwise it fills in the logos, amount, rates, strike price, period, dates and both settlement
 * outcomes. Only after that does it call subscribeExponent. That method wraps the data manager's
 * boards in a Single, passes it through toObservableIo, and subscribes an IndexPriceUpdater that
 * writes into this activity's dual_index view. The subscription is handed to addDisposable.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.addStrings
import app.util.formatDateSafe
import app.util.formatRate
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.loadImage
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.DualExponent
import com.jaltano.model.DualOrder
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single

/**
 * 双币
 */
@SuppressLint("SetTextI18n")
class CofferDualDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coffer_dual_detail)
        findViewById<ImageView>(ViewIds.back).setOnClickListener { finish() }
        // The safe cast yields null both when the extra is missing and when it holds another type,
        // and both cases end in showErrorAndExit.
        val dualOrder = intent.getSerializableExtra("dual_order") as? DualOrder
        if (dualOrder == null) {
            showErrorAndExit()
            return
        }
        loadImage(findViewById(ViewIds.dual_base_logo), dualOrder.invAsset.logo?.getDefaultLogoUrl())
        // When the invested asset equals the exp asset, the second logo shows the pair asset
        // instead, so the first logo pair never repeats one asset.
        loadImage(
            findViewById(ViewIds.dual_quote_logo),
            if (dualOrder.invAsset.symbol == dualOrder.expAsset.symbol) {
                dualOrder.pairAsset.logo?.getDefaultLogoUrl()
            } else {
                dualOrder.expAsset.logo?.getDefaultLogoUrl()
            }
        )
        // The second logo row is always exp asset then pair asset, whichever asset was invested.
        loadImage(findViewById(ViewIds.dual_base_logo2), dualOrder.expAsset.logo?.getDefaultLogoUrl())
        loadImage(findViewById(ViewIds.dual_quote_logo2), dualOrder.pairAsset.logo?.getDefaultLogoUrl())
        findViewById<TextView>(ViewIds.dual_name).text = dualOrder.name
        val invAssetView: DiyFontTextView = findViewById(ViewIds.dual_amount)
        invAssetView.text = "${dualOrder.amount} ${dualOrder.invAsset.symbol}"
        val dualDivView: DiyFontTextView = findViewById(ViewIds.dual_apr)
        dualDivView.text = formatRate(dualOrder.apr)
        val expRateView: DiyFontTextView = findViewById(ViewIds.dual_rate)
        expRateView.text = formatRate(dualOrder.rate)
        val strikePriceView: DiyFontTextView = findViewById(ViewIds.dual_price)
        // In "$${...}" the first dollar sign is literal text, so a strike price of 30000 shows as
        // "$30000".
        strikePriceView.text = "$${dualOrder.strikePrice}"
        // Span from creation to settlement in milliseconds. A missing date counts as 0.
        val timeRemain = (dualOrder.settleTime?.time ?: 0L) - (dualOrder.createTime?.time ?: 0L)
        // For zero or negative spans the period view keeps its layout text. Otherwise integer
        // division plus one is used: 36 hours is 129600000 ms, 129600000 / 86400000 = 1, plus 1
        // gives "2" days.
        if (timeRemain > 0L) {
            val timeRemainView: DiyFontTextView = findViewById(ViewIds.dual_period)
            timeRemainView.text =
                "${timeRemain / (24 * 3600 * 1000) + 1L} ${getString(R.string.str_days)}"
        }
        val purchaseTimeView: DiyFontTextView = findViewById(ViewIds.dual_time_create)
        purchaseTimeView.text =
            formatDateSafe(AppUtils.dateTimeSecondsFormat, dualOrder.createTime)
        val settlementTimeView: DiyFontTextView = findViewById(ViewIds.dual_time_settle)
        settlementTimeView.text =
            formatDateSafe(AppUtils.dateTimeSecondsFormat, dualOrder.settleTime)
        // This flag picks which outcome owns a settle price exactly at the strike. When it is true
        // the exp side uses "<" and the pair side "≥". Otherwise the exp side uses "≤" and the
        // pair side ">".
        val isExpAssetPairAsset = dualOrder.invAsset.symbol == dualOrder.expAsset.symbol
        val lt = if(isExpAssetPairAsset) "<" else "≤"
        val gt = if(isExpAssetPairAsset) "≥" else ">"
        val expSettlePriceIfView: TextView = findViewById(ViewIds.dual_result_exp)
        // The returned total is expDeposit plus expProfit, summed as strings by addStrings and
        // then formatted at scale 8.
        expSettlePriceIfView.text = "${getString(R.string.dual_settle_price_if)} $lt $${dualOrder.strikePrice}\n${getString(R.string.dual_settle_return)} ${
            formatScaleDownString(
                addStrings(
                    dualOrder.expDeposit,
                    dualOrder.expProfit
                ),
                8
            )
        } ${dualOrder.expAsset.symbol}"
        val expIncomeView: TextView = findViewById(ViewIds.dual_result_exp_detail)
        // This line splits the same exp total into principal and profit, each formatted at scale
        // 8.
        expIncomeView.text = "(${formatScaleDownString(dualOrder.expDeposit, 8)} ${dualOrder.expAsset.symbol} ${getString(R.string.dual_principal)} + ${
            formatScaleDownString(
                dualOrder.expProfit, 8
            )
        } ${dualOrder.expAsset.symbol} ${getString(R.string.bc_profits)})"
        val pairSettlePriceIfView: TextView = findViewById(ViewIds.dual_result_pair)
        // This mirrors the exp outcome with the opposite comparison and the pair asset's deposit
        // and profit.
        pairSettlePriceIfView.text = "${getString(R.string.dual_settle_price_if)} $gt $${dualOrder.strikePrice}\n${getString(R.string.dual_settle_return)} ${
            formatScaleDownString(
                addStrings(
                    dualOrder.pairDeposit,
                    dualOrder.pairProfit
                ),
                8
            )
        } ${dualOrder.pairAsset.symbol}"
        val pairIncomeView: TextView = findViewById(ViewIds.dual_result_pair_detail)
        pairIncomeView.text = "(${formatScaleDownString(dualOrder.pairDeposit, 8)} ${dualOrder.pairAsset.symbol} ${getString(R.string.dual_principal)} + ${
            formatScaleDownString(
                dualOrder.pairProfit, 8
            )
        } ${dualOrder.pairAsset.symbol} ${getString(R.string.bc_profits)})"
        // Only reached with a non-null order, after every static field is bound.
        subscribeExponent(dualOrder.expAsset.symbol)
    }

    private fun subscribeExponent(expAsset: String) {
        // When getDualBoards() or its boards is null, the let skips emitter.suc, so the Single
        // never emits and the index view keeps its layout text.
        addDisposable(Single.create<List<DualExponent>> { emitter ->
            AppUtils.dataManager.getDualBoards()?.boards?.let { emitter.suc(it) }
        }.toObservableIo()
            .subscribe(IndexPriceUpdater(expAsset, this)))
    }

    /**
     * Used when the intent carries no usable order, so the screen never shows empty fields.
     */
    private fun showErrorAndExit() {
        Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
        finish()
    }

}
