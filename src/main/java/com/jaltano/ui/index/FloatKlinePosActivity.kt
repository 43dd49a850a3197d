/*
 * Lets the user place the kline chart at the top or bottom of the trade layout, or hide it, and
 * stores that choice. onCreate reads the saved position, wires the three options, then clicks the
 * matching one. That click makes its select handler both draw the highlight and set klinePosition.
 * Each select handler checks its own option and clears the other two, so exactly one shows as
 * chosen. Save writes klinePosition to PreferenceStore, posts TradeKlinePositionEvent and closes,
 * while iv_close drops the choice.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.TradeKlinePositionEvent
import app.util.PreferenceStore
import kotlinx.android.synthetic.main.activity_trade_kline_position.*
import app.util.AppUtils.isLightTheme
import app.util.AppUtils.postEvent
import app.util.select
import app.util.unselect
import app.util.setImageRes

class FloatKlinePosActivity : BaseActivity() {

    /**
     * Tracks the highlighted option; it is only persisted when the user taps save.
     */
    private var klinePosition = KP_BOTTOM

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_trade_kline_position)
        klinePosition = loadPosition()
        iv_close.setOnClickListener { finishOnClick(it) }
        if (isLightTheme) {
            layoutTopImg.setImageRes(R.drawable.layout_top_l)
            layoutBtmImg.setImageRes(R.drawable.layout_btm_l)
        }

        layoutTop.setOnClickListener { selectTopLayout(it) }
        layoutBtm.setOnClickListener { selectBtmLayout(it) }
        layoutNone.setOnClickListener { selectNoneLayout(it) }
        tv_save.setOnClickListener { saveAndFinish(it) }

        if (klinePosition == KP_TOP) {
            layoutTop.callOnClick()
        } else if (klinePosition == KP_NONE) {
            layoutNone.callOnClick()
        } else {
            layoutBtm.callOnClick()
        }
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    private fun selectTopLayout(v: View) {
        check_top.isChecked = true
        layoutTopTv.select()
        layoutTop.select()

        check_btm.isChecked = false
        layoutBtmTv.unselect()
        layoutBtm.unselect()

        check_none.isChecked = false
        layoutNoneTv.unselect()
        layoutNone.unselect()

        klinePosition = KP_TOP
    }

    private fun selectBtmLayout(v: View) {
        check_btm.isChecked = true
        layoutBtmTv.select()
        layoutBtm.select()

        check_top.isChecked = false
        layoutTopTv.unselect()
        layoutTop.unselect()

        check_none.isChecked = false
        layoutNoneTv.unselect()
        layoutNone.unselect()

        klinePosition = KP_BOTTOM
    }

    private fun selectNoneLayout(v: View) {
        check_none.isChecked = true
        layoutNoneTv.select()
        layoutNone.select()

        check_top.isChecked = false
        layoutTopTv.unselect()
        layoutTop.unselect()

        check_btm.isChecked = false
        layoutBtmTv.unselect()
        layoutBtm.unselect()

        klinePosition = KP_NONE
    }

    private fun saveAndFinish(v: View) {
        // Uses the same key that loadPosition reads, so the next opening restores this choice.
        PreferenceStore.put(TRADE_LAYOUT_KLINE_POSITION, klinePosition)
        // Posted after the put, so the new position is already stored when the event goes out.
        postEvent(TradeKlinePositionEvent())
        finish()
    }

    companion object {
        /**
         * The numbers run 1 to 3 with KP_BOTTOM lowest and KP_NONE highest, which loadPosition
         * relies on to range-check stored values.
         */
        const val KP_TOP = 2
        const val KP_BOTTOM = 1
        const val KP_NONE = 3

        private const val TRADE_LAYOUT_KLINE_POSITION = "trade_layout_kline_position";

        // Falls back to the bottom position when the stored value is out of range
        fun loadPosition(): Int {
            val pos = PreferenceStore.get(TRADE_LAYOUT_KLINE_POSITION, KP_BOTTOM).toInt()
            // For example, a stored 2 is kept as KP_TOP, while 0 or 4 lies outside 1..3 and
            // becomes KP_BOTTOM.
            return if (pos in KP_BOTTOM..KP_NONE) pos else KP_BOTTOM
        }
    }
}
