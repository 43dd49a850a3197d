/*
 * Shows a bottom sheet with the details of a grid trade pair. The first BID trade fills the buy
 * section and the first ASK trade fills the sell section; any later trades on the same side are
 * ignored. A side with no trade has its section hidden. The divider between the sections is hidden
 * whenever either section is gone, which relies on those hide steps running first.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatDateSafe
import app.util.isGone
import app.util.setGone
import app.util.setNumberWithUnit
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.model.StrategyTradeSide
import com.jaltano.model.StrategyTradesDetail
import com.jaltano.view.DiyFontTextView

/**
 * trades may be empty, in which case both sections and the divider end up hidden.
 */
class GridTradeDetailDialog(
    private val _activity: BaseActivity,
    private val trades: List<StrategyTradesDetail>
) : Dialog(_activity, R.style.PXNFormDialogTheme){
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_trade_detail)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Reassigning the edited LayoutParams applies them, making the sheet full width and as
            // tall as its content.
            attributes=attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        findViewById<TextView>(ViewIds.tradeClose).setOnClickListener { dismiss() }
        // The lambda after ?: is invoked at once, so the buy section is hidden only when no BID
        // trade exists. firstOrNull takes the earliest match in list order.
        trades.firstOrNull{ it.side == StrategyTradeSide.BID }
                ?.let{ value ->
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyPair).text =
                            "${value.baseAsset.symbol}/${value.quoteAsset.symbol}"
                    findViewById<DittoTextView>(ViewIds.tradeBuySide).let{
                        // Styling changes only when colours are reversed. The buy label then gets
                        // red text and a red background with 3dp rounded corners; otherwise it
                        // keeps the layout's styling.
                        if(AppUtils.isColorReversed){
                            it.setTextColor(AppUtils.getThemeAttr(R.attr.b1_red))
                            it.setBackground(GradientDrawable().apply {
                                cornerRadius = AppUtils.dpToPxInt(3).toFloat()
                                setColor(ColorStateList
                                        .valueOf(AppUtils.getThemeAttr(R.attr.b1_red_bg)))
                            })
                        }
                    }
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyTime).text =
                            AppUtils.dateTimeSecondsFormat.formatDateSafe(value.time)
                    // Value and average price carry the quote symbol; amount and fee carry the
                    // base symbol.
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyValue).setNumberWithUnit(value.value, value.quoteAsset.symbol)
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyAvg).setNumberWithUnit(value.price, value.quoteAsset.symbol)
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyAmount).setNumberWithUnit(value.amount, value.baseAsset.symbol)
                    findViewById<DiyFontTextView>(ViewIds.tradeBuyFee).setNumberWithUnit(value.fee, value.baseAsset.symbol)
                }?:{
                    // No buy trade: hide the buy section
                    findViewById<DittoLinearLayout>(ViewIds.tradeBuyLayout).setGone()
                }()
        trades.firstOrNull{ it.side == StrategyTradeSide.ASK }
                ?.let{ value ->
                    findViewById<DiyFontTextView>(ViewIds.tradeSellPair).text =
                            "${value.baseAsset.symbol}/${value.quoteAsset.symbol}"
                    findViewById<DittoTextView>(ViewIds.tradeSellSide).let{
                        // Mirrors the buy branch: reversed colours give the sell label green text
                        // and a green rounded background.
                        if(AppUtils.isColorReversed){
                            it.setTextColor(AppUtils.getThemeAttr(R.attr.b1_green))
                            it.setBackground(GradientDrawable().apply {
                                cornerRadius = AppUtils.dpToPxInt(3).toFloat()
                                setColor(ColorStateList
                                        .valueOf(AppUtils.getThemeAttr(R.attr.b1_green_bg)))
                            })
                        }
                    }
                    findViewById<DiyFontTextView>(ViewIds.tradeSellTime).text =
                            AppUtils.dateTimeSecondsFormat.formatDateSafe(value.time)
                    findViewById<DiyFontTextView>(ViewIds.tradeSellValue).setNumberWithUnit(value.value, value.quoteAsset.symbol)
                    findViewById<DiyFontTextView>(ViewIds.tradeSellAvg).setNumberWithUnit(value.price, value.quoteAsset.symbol)
                    findViewById<DiyFontTextView>(ViewIds.tradeSellAmount).setNumberWithUnit(value.amount, value.baseAsset.symbol)
                    // Unlike the buy section, the sell fee is labelled with the quote symbol.
                    findViewById<DiyFontTextView>(ViewIds.tradeSellFee).setNumberWithUnit(value.fee, value.quoteAsset.symbol)
                }?:{
                    // No sell trade: hide the sell section
                    findViewById<DittoLinearLayout>(ViewIds.tradeSellLayout).setGone()
                }()
        // isGone reads the state set by the two branches above, so this check must stay after
        // them. For example, with only a BID trade, the sell section is gone, so the divider is
        // hidden as well.
        if(findViewById<DittoLinearLayout>(ViewIds.tradeBuyLayout).isGone() ||
                findViewById<DittoLinearLayout>(ViewIds.tradeSellLayout).isGone()){
            findViewById<View>(ViewIds.tradeSideSplit).setGone()
        }

    }
}
