/*
 * Binds one OTC order to a list row. The row shows the counterpart's nickname with a coloured buy
 * or sell label, the creation time in local time, and the price, amount and total, each with a
 * styled unit suffix, plus a status label. convert runs for each row: if the order has a seller it
 * fills the label itself, otherwise it hands off to bindBuyer, and both paths finish in
 * setActionText. The row background and both date formats are created once and shared by every
 * row. The context passed in must not be null, because building the background dereferences it.
 */
package com.jaltano.ui.trade

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.getStringRes
import app.util.getThemeAttrValue
import app.util.getThemeColor
import app.util.AppUtils.spToPxInt

class OTCOrdersAdapter(
    private val context: Context?
) : BaseAdapter<IOTCOrder, BaseViewHolder>(R.layout.row_otc_order) {
    /**
     * This single drawable instance is set as the background of every row, so any change to it
     * shows on all rows at once.
     */
    private val actionBackground = GradientDrawable().apply {
        cornerRadius = dpToPxInt(6).toFloat()
        color = ColorStateList.valueOf(context!!.getThemeAttrValue(R.attr.b1_background))
    }

    // Server times are in GMT and are shown in the device's time zone.
    private val utcDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    private val localDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

    /**
     * Used only when the order has no seller. The label reads as sell and is coloured with
     * getThemeColor(false). A null buyer sets the name text to null.
     */
    private fun bindBuyer(holder: BaseViewHolder, order: IOTCOrder, adapter: OTCOrdersAdapter) {
        val buyer = order.buyer
        holder.setText(R.id.name, buyer?.nickName)

        val actionStr = getStringRes(R.string.otc_trade_sell)
        val actionBackgroundColor = getThemeColor(false)
        val amount = order.tokenType
        val actionView = holder.getView<TextView>(R.id.action)

        adapter.setActionText(actionStr, actionBackgroundColor, amount, actionView)
    }

    private fun setActionText(
        actionStr: String,
        actionBackgroundColor: Int,
        amount: String,
        actionView: TextView
    ) {
        // The label and the token are joined by two spaces, and each part gets its own colour.
        // With "Buy" and "BTC" the text is 8 characters long: the label span covers 0 to 3 and the
        // token span covers 5 to 8.
        val actionText = SpannableString.valueOf("$actionStr  $amount").also {
            it.setSpan(
                ForegroundColorSpan(actionBackgroundColor),
                0,
                actionStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                ForegroundColorSpan(context!!.getThemeAttrValue(R.attr.b1_text_white_or_black)),
                it.length - amount.length,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        actionView.text = actionText
    }

    override fun convert(helper: BaseViewHolder, item: IOTCOrder) {
        helper.itemView.background = actionBackground
        // This parses createdAt with the GMT pattern (dashes) and formats it with the local
        // pattern (slashes). A string that does not match the pattern makes parse throw.
        helper.setText(R.id.time, localDateFormat.format(utcDateFormat.parse(item.createdAt)))

        val seller = item.seller
        // A non-null seller marks the row as a buy, coloured with getThemeColor(true). Otherwise
        // the buyer branch labels it as a sell.
        if (null != seller) {
            helper.setText(R.id.name, seller.nickName)

            val actionStr = getStringRes(R.string.otc_trade_buy)
            val actionBackgroundColor = getThemeColor(true)
            val amount = item.tokenType
            val actionView = helper.getView<TextView>(R.id.action)
            setActionText(actionStr, actionBackgroundColor, amount, actionView)
        } else {
            bindBuyer(helper, item, this)
        }

        // The end drawable is set only for lightning orders. Passing 0 clears the icon on recycled
        // rows that held one before.
        helper.getView<TextView>(R.id.action).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (Constants.OTCOrderBu.LIGHTNING == item.bu) R.drawable.ic_lightning else 0, 0
        )

        // Inside this apply, context resolves to the TextView's own context, not the adapter's
        // nullable field, so no !! is needed here.
        helper.getView<TextView>(R.id.price).apply {
            val itemText = item.price + " " + item.currency
            // The value span covers the price characters and the unit span covers only the
            // trailing currency. The space between them keeps the default style.
            val unitText = SpannableString.valueOf(itemText).apply {
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_white_or_black)),
                    0,
                    item.price.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_light_dark_gray)),
                    length - item.currency.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text = unitText
        }

        helper.getView<TextView>(R.id.amount).apply {
            val itemText = item.amount + " " + item.tokenType
            val unitText = SpannableString.valueOf(itemText).apply {
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_white_or_black)),
                    0,
                    item.amount.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_light_dark_gray)),
                    length - item.tokenType.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            text = unitText
        }

        // The total follows the same pattern as the price. The only difference is that its
        // currency suffix also gets a fixed 14sp size.
        helper.getView<TextView>(R.id.total).apply {
            val itemText = item.totalPrice + " " + item.currency
            val unitText = SpannableString.valueOf(itemText).apply {
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_white_or_black)),
                    0,
                    item.totalPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(spToPxInt(14)),
                    length - item.currency.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // This colour span covers the same range as the size span above, so the suffix
                // gets both styles.
                setSpan(
                    ForegroundColorSpan(context.getThemeAttrValue(R.attr.b1_text_light_dark_gray)),
                    length - item.currency.length,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text = unitText
        }

        // Status codes: 1 in progress, 2 finished, 4 cancelled.
        helper.setText(
            R.id.status,
            when (item.status) {
                // Any other code maps to an empty string, so a recycled row never keeps the status
                // text of an earlier order.
                1 -> getStringRes(R.string.otc_trade_underway)
                2 -> getStringRes(R.string.otc_trade_finish)
                4 -> getStringRes(R.string.otc_trade_cancel)
                else -> ""
            }
        )
    }
}
