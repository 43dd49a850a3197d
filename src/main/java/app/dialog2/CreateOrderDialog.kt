/*
 * Shows a bottom-sheet confirmation of an order before it is placed: the caller passes the pair,
 * the order input and a precomputed total, and the callback runs only when the user confirms.
 * onCreate sizes the window, wires the two click targets and then calls bindOrderInfo, which fills
 * the price, amount and total rows according to the order type and side. Closing through the close
 * target leaves the callback uncalled.
 */
package app.dialog2

import org.jetbrains.anko.textResource
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.CreateOrderInput
import com.jaltano.model.ExchangeSide
import com.jaltano.model.MyAssetPair
import com.jaltano.model.Order
import com.jaltano.view.DiyFontTextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ViewUtils

class CreateOrderDialog(
    private val activity: BaseActivity,
    private val assetPair: MyAssetPair,
    private val info: CreateOrderInput,
    private val total: String,
    private val callback: (() -> Unit)
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    private fun bindOrderInfo() {
        // Bid selects the buy label and is passed to getThemeColor; the same color is reused for
        // the type label at the end.
        val isBid = info.side == ExchangeSide.BID
        val tvSideId = ViewIds.sideTv
        val tvPairId = ViewIds.pairNameTv
        val tvTypeId = ViewIds.orderTypeTv

        findViewById<DiyFontTextView>(tvSideId).textResource = if (isBid) R.string.str_buy else R.string.str_sell
        findViewById<DiyFontTextView>(tvSideId).setTextColor(AppUtils.getThemeColor(isBid))
        findViewById<DiyFontTextView>(ViewIds.baseNameTv).text = assetPair.baseName
        findViewById<DiyFontTextView>(tvPairId).text = ViewUtils.replaceDashWithSlash(assetPair.name)

        // Each branch fills or hides rows for its order type and yields the string id for the type
        // label. Prices are formatted to the pair's quoteScale, amounts carry the base name as
        // their unit and totals carry the quote name.
        val typeRes = when (info.type) {
            // Limit orders have no trigger row, and the caller's total is shown in quote units.
            Order.Type.LIMIT -> {
                ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.triggerLayout))
                findViewById<TextView>(ViewIds.entrustPriceTxt).textResource = R.string.str_price
                findViewById<TextView>(ViewIds.entrustPriceTv).text = ViewUtils.formatPriceScaled(info.price, assetPair.quoteScale.toInt())
                ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.amountTv), info.amount, assetPair.baseName)
                ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.totalTv), ViewUtils.formatPriceScaled(total, assetPair.quoteScale.toInt()), assetPair.quoteName)
                R.string.order_limit_price
            }
            // Stop-limit keeps the trigger row, showing stopPrice as the trigger and price as the
            // order price; the price label keeps its text from the layout.
            Order.Type.STOP_LIMIT -> {
                findViewById<TextView>(ViewIds.triggerPriceTv).text = ViewUtils.formatPriceScaled(info.stopPrice, assetPair.quoteScale.toInt())
                findViewById<TextView>(ViewIds.entrustPriceTv).text = ViewUtils.formatPriceScaled(info.price, assetPair.quoteScale.toInt())
                ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.amountTv), info.amount, assetPair.baseName)
                ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.totalTv), ViewUtils.formatPriceScaled(total, assetPair.quoteScale.toInt()), assetPair.quoteName)
                R.string.contract_trade_trigger_limit
            }
            // Market orders have no price, so the price cell shows the market price label instead
            // of a number.
            Order.Type.MARKET -> {
                ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.triggerLayout))
                findViewById<TextView>(ViewIds.entrustPriceTxt).textResource = R.string.str_price
                findViewById<TextView>(ViewIds.entrustPriceTv).textResource = R.string.order_market_price
                // A market buy shows info.amount as a total in quote currency and hides the amount
                // row; a market sell shows it as a base amount and hides the total row.
                if (isBid) {
                    ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.amountLayout))
                    ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.totalTv), info.amount, assetPair.quoteName)
                } else {
                    ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.amountTv), info.amount, assetPair.baseName)
                    ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.totalLayout))
                }
                R.string.order_market_price
            }
            // Same buy and sell split as a market order, plus the trigger row showing stopPrice.
            Order.Type.STOP_MARKET -> {
                findViewById<TextView>(ViewIds.triggerPriceTv).text = ViewUtils.formatPriceScaled(info.stopPrice, assetPair.quoteScale.toInt())
                findViewById<TextView>(ViewIds.entrustPriceTv).textResource = R.string.order_market_price
                if (isBid) {
                    ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.amountLayout))
                    ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.totalTv), info.amount, assetPair.quoteName)
                } else {
                    ViewUtils.setNumberWithUnit(findViewById<TextView>(ViewIds.amountTv), info.amount, assetPair.baseName)
                    ViewUtils.setGone(findViewById<FrameLayout>(ViewIds.totalLayout))
                }
                R.string.contract_trade_trigger_market
            }
            else -> 0
        }

        findViewById<DiyFontTextView>(tvTypeId).textResource = typeRes
        // Appends the side text set earlier, so the label reads type then side, for example the
        // limit label, a slash and the buy label; this must stay after the side text is set.
        findViewById<DiyFontTextView>(tvTypeId).append("/" + findViewById<DiyFontTextView>(tvSideId).text)
        findViewById<DiyFontTextView>(tvTypeId).setTextColor(AppUtils.getThemeColor(isBid))
    }

    private fun onCloseClick(dialog: CreateOrderDialog, v: View) {
        dialog.dismiss()
    }

    private fun onConfirmClick(dialog: CreateOrderDialog, v: View) {
        // Dismisses first, so the dialog is already closed when the order action runs.
        dialog.dismiss()
        dialog.callback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_xn_create_order)
        // Anchors the dialog to the bottom at full width; assigning the attributes back to the
        // window applies the changed width and height.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = this
            }
        }
        // Tapping the base name view closes the dialog without confirming.
        findViewById<DiyFontTextView>(ViewIds.baseNameTv).setOnClickListener { onCloseClick(this, it) }
        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener { onConfirmClick(this, it) }
        bindOrderInfo()
    }
}
