/*
 * Shows a dialog listing an order's trading limits from an XNTradeRules object, each value
 * followed by its symbol. Layout, sizing and text are all set in onCreate, so nothing is built
 * until the dialog is first shown. One button opens XNTradeRulesActivity and closes the dialog;
 * the other only closes it.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.XNTradeRules
import com.jaltano.ui.index.XNTradeRulesActivity
import bigone.api.R.id as ViewIds
import app.util.AppUtils

@SuppressLint("SetTextI18n")
class TradeRulesDialog(
    mActivity: BaseActivity,
    xnTradeRules: XNTradeRules
) : Dialog(mActivity, R.style.PXNFormDialogTheme) {

    private val activity = mActivity
    private val tradeRules = xnTradeRules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_trade_rules_dialog)

        // The width is 76% of the screen width, truncated to an integer: a 1080-pixel-wide screen
        // gives 820. The height wraps the content.
        val width = (AppUtils.screenWidth * 0.76f).toInt()
        window!!.apply {
            val params = attributes
            params.width = width
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }

        // Each line is the value and its symbol joined by one space, using the string forms of the
        // model's fields.
        findViewById<TextView>(ViewIds.minOrderQtyText).text =
            "${tradeRules.minOrderQty} ${tradeRules.minOrderQtySym}"
        findViewById<TextView>(ViewIds.minPriceMovementText).text =
            "${tradeRules.minPriceMovement} ${tradeRules.minPriceMovementSym}"
        findViewById<TextView>(ViewIds.minOrderValueText).text =
            "${tradeRules.minOrderValue} ${tradeRules.minOrderValueSym}"
        findViewById<TextView>(ViewIds.maxOrderValueText).text =
            "${tradeRules.maxOrderValue} ${tradeRules.maxOrderValueSym}"
        findViewById<DittoTextView>(ViewIds.viewTradeRules).setOnClickListener{
            activity.startActivity(Intent(activity, XNTradeRulesActivity::class.java))
            dismiss()
        }
        findViewById<DittoTextView>(ViewIds.closeTradeRules).setOnClickListener { dismiss() }
    }
}
