/*
 * Lets the user choose exactly five K-line periods from a fixed catalogue, for either spot or
 * contract markets depending on an intent flag read in onCreate. The companion object holds both
 * catalogues, their five-entry defaults, and Hawk-backed helpers that store and read a single
 * last-used period. On start the activity loads any saved five-period list into a working
 * selection and binds one adapter whose rows show a check mark by matching against that selection.
 * Each tap toggles an entry, and updateTitle refreshes the count and enables confirm only at five;
 * confirm stores the list in catalogue order, posts a change event and finishes.
 */
package com.jaltano.ui.market

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.orhanobut.hawk.Hawk
import com.jaltano.activity.BaseActivity
import com.jaltano.app.CTPeriodsChangedEvent
import com.jaltano.app.XNPeriodsChangedEvent
import com.jaltano.basefex.CandleStick
import com.jaltano.model.Candle
import com.jaltano.model.PeriodCTWrapper
import com.jaltano.model.PeriodXNWrapper
import app.util.setImageRes
import app.util.SpacingItemDecoration2
import app.util.AppUtils.getStringRes
import app.util.highlightTextSpanned
import app.util.AppUtils.isLightTheme
import app.util.AppUtils.postEvent
import app.util.select
import app.util.setGone
import app.util.setVisible
import app.util.unselect

class KlinePeriodManageActivity : BaseActivity() {

    companion object {
        // 现货K线周期
        val spotPeriods: List<PeriodXNWrapper> by lazy {
            // Entries 0 and 1 both use MIN1 and differ only in isFen, so any comparison between
            // entries has to check isFen as well as the period.
            listOf(
                PeriodXNWrapper(Candle.Period.MIN1, txt = "Line", isFen = true),
                PeriodXNWrapper(Candle.Period.MIN1, txt = "1m"),
                PeriodXNWrapper(Candle.Period.MIN5, txt = "5m"),
                PeriodXNWrapper(Candle.Period.MIN15, txt = "15m"),
                PeriodXNWrapper(Candle.Period.MIN30, txt = "30m"),
                PeriodXNWrapper(Candle.Period.HOUR1, txt = "1h"),
                PeriodXNWrapper(Candle.Period.HOUR3, txt = "3h"),
                PeriodXNWrapper(Candle.Period.HOUR4, txt = "4h"),
                PeriodXNWrapper(Candle.Period.HOUR6, txt = "6h"),
                PeriodXNWrapper(Candle.Period.HOUR12, txt = "12h"),
                PeriodXNWrapper(Candle.Period.DAY1, txt = "1d"),
                PeriodXNWrapper(Candle.Period.WEEK1, txt = getStringRes(R.string.kline_week)),
                PeriodXNWrapper(Candle.Period.MONTH1, txt = getStringRes(R.string.kline_month))
            )
        }

        // 现货默认周期
        val spotDefaultPeriods: List<PeriodXNWrapper> by lazy {
            // Indexes 0, 3, 5, 7 and 10 give Line, 15m, 1h, 4h and 1d: exactly five, the same
            // count the click handlers cap at and saveSelection requires.
            listOf(
                spotPeriods[0], spotPeriods[3], spotPeriods[5], spotPeriods[7], spotPeriods[10]
            )
        }

        // 合约K线周期
        val contractPeriods: List<PeriodCTWrapper> by lazy {
            // Twelve entries; as in the spot list, Line and 1m share MIN1 and are told apart by
            // isFen.
            listOf(
                PeriodCTWrapper(CandleStick.Type.MIN1, txt = "Line", isFen = true),
                PeriodCTWrapper(CandleStick.Type.MIN1, txt = "1m"),
                PeriodCTWrapper(CandleStick.Type.MIN3, txt = "3m"),
                PeriodCTWrapper(CandleStick.Type.MIN5, txt = "5m"),
                PeriodCTWrapper(CandleStick.Type.MIN15, txt = "15m"),
                PeriodCTWrapper(CandleStick.Type.MIN30, txt = "30m"),
                PeriodCTWrapper(CandleStick.Type.H1, txt = "1h"),
                PeriodCTWrapper(CandleStick.Type.H2, txt = "2h"),
                PeriodCTWrapper(CandleStick.Type.H4, txt = "4h"),
                PeriodCTWrapper(CandleStick.Type.H6, txt = "6h"),
                PeriodCTWrapper(CandleStick.Type.H12, txt = "12h"),
                PeriodCTWrapper(CandleStick.Type.D1, txt = "1d"),
            )
        }

        // 合约默认周期
        val contractDefaultPeriods: List<PeriodCTWrapper> by lazy {
            // Indexes 0, 4, 6, 8 and 10 give Line, 15m, 1h, 4h and 12h.
            listOf(
                contractPeriods[0], contractPeriods[4], contractPeriods[6],
                contractPeriods[8], contractPeriods[10]
            )
        }

        /**
         * Falls back to contractDefaultPeriods[1] (15m) both when nothing is stored and when the
         * read or the cast throws, for example if a value of another type sits under this key.
         */
        fun getLastContractPeriod(): PeriodCTWrapper {
            return try {
                Hawk.get(
                    "last_kline_period_contract_v2",
                    contractDefaultPeriods[1]
                ) as PeriodCTWrapper
            } catch (e: Exception) {
                contractDefaultPeriods[1]
            }
        }

        /**
         * 获取上一次选中的Kline周期
         */
        fun getLastSpotPeriod(): PeriodXNWrapper {
            // Same fallback rule as the contract variant: spotDefaultPeriods[1], the 15m entry, on
            // a missing value or any exception.
            return try {
                Hawk.get(
                    "last_kline_period_v2",
                    spotDefaultPeriods[1]
                ) as PeriodXNWrapper
            } catch (e: Exception) {
                spotDefaultPeriods[1]
            }
        }

        /**
         * Matches on period and isFen and ignores txt, so a period restored from storage matches
         * its catalogue row by these fields rather than by identity, and Line is never mistaken
         * for 1m.
         */
        fun isSameContractPeriod(p1: PeriodCTWrapper, p2: PeriodCTWrapper): Boolean {
            return p1.p == p2.p && p1.isFen == p2.isFen
        }

        fun isSameSpotPeriod(p1: PeriodXNWrapper, p2: PeriodXNWrapper): Boolean {
            return p1.p == p2.p && p1.isFen == p2.isFen
        }

        /**
         * 保存上一选中的Kline周期
         */
        fun saveLastContractPeriod(p: PeriodCTWrapper): Boolean {
            // Returns the result of Hawk.put; nothing in this class reads the last contract or
            // spot period back except the two getters above.
            return Hawk.put("last_kline_period_contract_v2", p)
        }

        /**
         * 保存上一次选中的Kline周期
         */
        fun saveLastSpotPeriod(p: PeriodXNWrapper): Boolean {
            return Hawk.put("last_kline_period_v2", p)
        }

        /**
         * Shows the localized time-sharing label for the isFen entry and the stored txt for every
         * other entry.
         */
        val PeriodCTWrapper.contractPeriodText: String get() {
            return if (isFen) {
                getStringRes(R.string.kline_fenshi)
            } else {
                txt
            }
        }

        val PeriodXNWrapper.spotPeriodText: String get() {
            return if (isFen) {
                getStringRes(R.string.kline_fenshi)
            } else {
                txt
            }
        }
    }

    /**
     * Set once in onCreate from the "isContract" extra (false when absent); every handler uses it
     * to choose the spot or contract list, adapter and storage key.
     */
    private var isContract: Boolean = false

    // 已选择的Kline周期：现货
    private val spotSelected = spotDefaultPeriods.toMutableList()

    // 已选择的Kline周期：合约
    private val contractSelected = contractDefaultPeriods.toMutableList()

    /**
     * Built lazily, so only the adapter for the current mode is created. A tap on a selected row
     * removes it and hides the limit tip; a tap on an unselected row adds it only while fewer than
     * five are chosen, otherwise it shows the tip. For example, with five selected, tapping 3h
     * changes nothing and shows the tip.
     */
    private val spotAdapter by lazy {
        SpotPeriodAdapter()
            .apply {
                setNewData(spotPeriods)
                setOnItemClickListener { _, _, position ->
                    val p = spotPeriods[position]
                    val found = spotSelected.firstOrNull { isSameSpotPeriod(it, p) }
                    if (found != null) {
                        spotSelected.remove(found)
                        findViewById<DittoTextView>(R.id.choosePerTip).setGone()
                    } else if (spotSelected.size < 5) {
                        if (spotSelected.firstOrNull { isSameSpotPeriod(it, p) } == null)
                            spotSelected.add(p)
                    } else {
                        findViewById<DittoTextView>(R.id.choosePerTip).setVisible()
                    }
                    // Rebinding just this row is enough because convert reads spotSelected to
                    // decide its check mark.
                    notifyItemChanged(position)
                    updateTitle()
                }
            }
    }

    /**
     * Mirrors the spot adapter for contract periods, with the same five-entry cap and tip
     * handling.
     */
    private val contractAdapter by lazy {
        ContractPeriodAdapter()
            .apply {
                setNewData(contractPeriods)
                setOnItemClickListener { _, _, position ->
                    val p = contractPeriods[position]
                    val found = contractSelected.firstOrNull { isSameContractPeriod(it, p) }
                    if (found != null) {
                        contractSelected.remove(found)
                        findViewById<DittoTextView>(R.id.choosePerTip).setGone()
                    } else if (contractSelected.size < 5) {
                        if (contractSelected.firstOrNull { isSameContractPeriod(it, p) } == null)
                            contractSelected.add(p)
                    } else {
                        findViewById<DittoTextView>(R.id.choosePerTip).setVisible()
                    }
                    notifyItemChanged(position)
                    updateTitle()
                }
            }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    // 点击重置
    @SuppressLint("NotifyDataSetChanged")
    private fun onResetClick(v: View) {
        // Only the list for the current mode is reset; a full notify is used because any row's
        // checked state may have changed.
        if (isContract) {
            contractSelected.clear()
            contractSelected.addAll(contractDefaultPeriods)
        } else {
            spotSelected.clear()
            spotSelected.addAll(spotDefaultPeriods)
        }
        findViewById<RecyclerView>(R.id.periodRv).adapter?.notifyDataSetChanged()
        // 隐藏提示
        findViewById<DittoTextView>(R.id.choosePerTip).setGone()
        updateTitle()
    }

    // 点击确认
    private fun onConfirmClick(v: View) {
        saveSelection()
    }

    // 保存选择的Kline周期到本地
    private fun saveSelection() {
        if (isContract) {
            val selected = mutableListOf<PeriodCTWrapper>()
            // Walking the catalogue rather than the selection makes the stored order follow the
            // catalogue, not tap order: tapping 1d then Line stores Line before 1d. The catalogue
            // instance is stored, not the selected one.
            contractPeriods.forEach { p -> contractSelected.firstOrNull { isSameContractPeriod(it, p) }?.let { selected.add(p) } }
            // Storage is written only for exactly five entries, but the change event is posted and
            // the screen closes either way.
            if (selected.size == 5) {
                Hawk.put("kline_ct_periods_saved", selected)
            }
            postEvent(CTPeriodsChangedEvent())
        } else {
            val selected = mutableListOf<PeriodXNWrapper>()
            spotPeriods.forEach { p -> spotSelected.firstOrNull { isSameSpotPeriod(it, p) }?.let { selected.add(p) } }
            if (selected.size == 5) {
                Hawk.put("kline_xn_periods_saved", selected)
            }
            postEvent(XNPeriodsChangedEvent())
        }

        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        // With three selected the title ends in "( 3 / 5 )" and the count is passed as the text to
        // highlight.
        val size = (if (isContract) contractSelected else spotSelected).size
        // 更新标题，显示已选择的Kline周期数量
        findViewById<TextView>(R.id.titleTv)
            .text = highlightTextSpanned(
                "${getString(R.string.choose_periods)} ( $size / 5 )",
                size.toString()
            )
        // 更新确认按钮状态
        findViewById<TextView>(R.id.confirmTv)
            .setEnabled(size == 5)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kline_periods)

        // Must be read before the restore step and adapter choice below, since both branch on it.
        isContract = intent.getBooleanExtra("isContract", false)

        findViewById<ImageView>(R.id.backIv).setOnClickListener(::onBackClick)

        // 从本地恢复数据
        try {
            // Hawk.get with no default returns null for a missing key, leaving the defaults in
            // place; any exception is swallowed, so the defaults remain as well.
            if (isContract) {
                val savedPeriods = Hawk.get<List<PeriodCTWrapper>>("kline_ct_periods_saved")
                if (savedPeriods != null) {
                    contractSelected.clear()
                    contractSelected.addAll(savedPeriods)
                }
            } else {
                val savedPeriods = Hawk.get<List<PeriodXNWrapper>>("kline_xn_periods_saved")
                if (savedPeriods != null) {
                    spotSelected.clear()
                    spotSelected.addAll(savedPeriods)
                }
            }
        } catch (e: Exception) {}

        // The adapter is chosen by mode; because both are lazy, the other one is never built.
        findViewById<RecyclerView>(R.id.periodRv).apply {
            addItemDecoration(SpacingItemDecoration2(3))
            adapter = if (isContract) contractAdapter else spotAdapter
        }
        findViewById<DittoTextView>(R.id.resetTv).setOnClickListener(::onResetClick)
        findViewById<TextView>(R.id.confirmTv).setOnClickListener(::onConfirmClick)

        // Sets the initial count and confirm state from the restored or default selection.
        updateTitle()
    }

    /**
     * Inner class so convert can read spotSelected; each bind sets the theme-dependent check icon
     * and the label, then shows or hides the mark depending on whether the item is in the
     * selection.
     */
    private inner class SpotPeriodAdapter : BaseQuickAdapter<PeriodXNWrapper, BaseViewHolder>(
        R.layout.item_kline_period_c
    ) {
        override fun convert(helper: BaseViewHolder, item: PeriodXNWrapper) {
            val ivSel = helper.getView<ImageView>(R.id.selIv).apply {
                setImageRes(if (isLightTheme) R.drawable.ic_per_se_l else R.drawable.ic_per_se)
            }
            val tvPeriod = helper.getView<DittoTextView>(R.id.periodTv).apply {
                text = item.spotPeriodText
            }
            spotSelected.firstOrNull { isSameSpotPeriod(it, item) }
                ?.let {
                    tvPeriod.select()
                    ivSel.setVisible()
                } ?: run {
                    tvPeriod.unselect()
                    ivSel.setGone()
                }
        }
    }

    /**
     * Same binding as the spot adapter, but against contractSelected and contractPeriodText.
     */
    private inner class ContractPeriodAdapter : BaseQuickAdapter<PeriodCTWrapper, BaseViewHolder>(
        R.layout.item_kline_period_c
    ) {
        override fun convert(helper: BaseViewHolder, item: PeriodCTWrapper) {
            val ivSel = helper.getView<ImageView>(R.id.selIv).apply {
                setImageRes(if (isLightTheme) R.drawable.ic_per_se_l else R.drawable.ic_per_se)
            }
            val tvPeriod = helper.getView<DittoTextView>(R.id.periodTv).apply {
                text = item.contractPeriodText
            }
            contractSelected.firstOrNull { isSameContractPeriod(it, item) }
                ?.let {
                    tvPeriod.select()
                    ivSel.setVisible()
                } ?: run {
                    tvPeriod.unselect()
                    ivSel.setGone()
                }
        }
    }
}
