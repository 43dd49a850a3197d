/*
 * Binds one OTC ad to a view_merchant_item row, using the same limit-range text and payment
 * parsing as the ad list. Amount and price are shown as the raw strings with no precision
 * formatting, and only three payment icons are toggled. The button state comes from the ad's own
 * type rather than from a value passed to the adapter.
 */
package com.jaltano.ui.trade

import android.content.Context
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCAd
import app.util.formatPrice
import app.util.multiplyStrings
import app.util.setNumberWithUnit
import util.setViewVisible

class MerChantAdapter(private val context: Context) : BaseAdapter<IOTCAd, BaseViewHolder>(R.layout.view_merchant_item) {
    override fun convert(helper: BaseViewHolder, data: IOTCAd) {
        helper.setText(R.id.currency, data.tokenType)

        val totalAmountLine =
            "${data.minPay} - ${formatPrice(
                multiplyStrings(data.price, data.remainAmount),
                data.currencyPrecision
            )}"
        val tvLimit = helper.getView<TextView>(R.id.limit)
        tvLimit.setNumberWithUnit(totalAmountLine, data.currency)
        helper.setText(R.id.amount, data.remainAmount)
        helper.setText(R.id.price, data.price)
        helper.setText(R.id.unit, data.currency)
        // Same parsing rule: "%"-separated entries, each with a leading integer before "-";
        // non-numeric or empty input throws NumberFormatException.
        val payments: MutableList<Int> = ArrayList()
        for (`val` in data.payment.split("%")) {
            payments.add(`val`.split("-")[0].toInt())
        }
        helper.setGone(R.id.alipay, payments.contains(Constants.OTCPaymentType.ALIPAY.value))
        helper.setGone(R.id.wechat, payments.contains(Constants.OTCPaymentType.WECHAT.value))
        helper.setGone(R.id.bank, payments.contains(Constants.OTCPaymentType.BANK.value))
        // A type of 2 gives the sell label with visibility false; any other type gives the buy
        // label with visibility true. The child click is registered in both cases.
        if (data.type == 2) {
            helper.getView<TextView>(R.id.actionButton).setViewVisible(false)
            helper.setText(R.id.actionButton, R.string.otc_trade_sell)
        } else {
            helper.getView<TextView>(R.id.actionButton).setViewVisible(true)
            helper.setText(R.id.actionButton, R.string.otc_trade_buy)
        }
        helper.addOnClickListener(R.id.actionButton)
    }
}
