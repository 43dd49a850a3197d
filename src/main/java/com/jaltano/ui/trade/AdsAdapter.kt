/*
 * Binds one OTC ad to a row_otc_ad list row: the user name, deal count, rate, a limit range, the
 * remaining amount, the price and currency, one icon per accepted payment type, and an action
 * button. The payment icons depend on parsing item.payment into integer type codes. The button's
 * text and visibility both depend on adsType, which is fixed when the adapter is built.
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
import app.util.formatRate
import app.util.formatScaleDownString
import app.util.multiplyStrings
import app.util.setNumberWithUnit
import util.setViewVisible

class AdsAdapter(private val context: Context, private val adsType: String) : BaseAdapter<IOTCAd, BaseViewHolder>(R.layout.row_otc_ad) {
    override fun convert(helper: BaseViewHolder, item: IOTCAd) {
        helper.setText(R.id.name, item.userName)
        helper.setText(R.id.dealCount, item.totalTimes)
        helper.setText(R.id.dealRate, formatRate(item.monthRate))

        // The range runs from minPay as given to the multiplyStrings result of price and
        // remainAmount, formatted to currencyPrecision; setNumberWithUnit then adds item.currency.
        val totalAmountLine =
            "${item.minPay} - ${formatPrice(
                multiplyStrings(item.price, item.remainAmount),
                item.currencyPrecision
            )}"
        val tvLimit = helper.getView<TextView>(R.id.limit)
        tvLimit.setNumberWithUnit(totalAmountLine, item.currency)
        helper.setText(R.id.amount, formatScaleDownString(item.remainAmount, item.tokenPrecision))
        helper.setText(R.id.price, formatPrice(item.price, item.currencyPrecision))
        helper.setText(R.id.priceUnit, item.currency)

        // Payment entries are "%"-separated, each starting with its numeric type before a "-"
        val payments: MutableList<Int> = ArrayList()
        // Each entry must be non-empty and start with an integer, or toInt throws
        // NumberFormatException; for example "1-x%3-y" yields [1, 3], and an empty payment string
        // throws.
        for (payType in item.payment.split("%")) {
            payments.add(payType.split("-")[0].toInt())
        }

        helper.setGone(R.id.alipay, payments.contains(Constants.OTCPaymentType.ALIPAY.value))
        helper.setGone(R.id.wechat, payments.contains(Constants.OTCPaymentType.WECHAT.value))
        helper.setGone(R.id.bank, payments.contains(Constants.OTCPaymentType.BANK.value))
        helper.setGone(R.id.pix, payments.contains(Constants.OTCPaymentType.PIX.value))

        // For "buy" the label is the sell string and setViewVisible gets false; any other adsType
        // gets the buy label and true.
        if (adsType == "buy") {
            helper.setText(R.id.actionButton, R.string.otc_trade_sell)
        } else {
            helper.setText(R.id.actionButton, R.string.otc_trade_buy)
        }

        helper.getView<View>(R.id.actionButton).setViewVisible(adsType != "buy")
        helper.addOnClickListener(R.id.actionButton)
    }
}
