/*
 * Ranks grid strategies under two tabs, today and seven days, each filled by a background request
 * and kept in its own in-memory list. onCreate wires the views and then clicks the today tab, so
 * the first fetch takes the same path as a user tap. A tab click ignores an already selected tab,
 * swaps the selection, and either shows the cached list or calls getRanks. getRanks shows a
 * loading dialog and fills both the cache and the adapter. The adapter numbers the rows, colours
 * the top three and highlights the current customer's row.
 */
package com.jaltano.ui.index

import org.jetbrains.anko.backgroundDrawable
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.StrategyRank
import com.jaltano.view.EmptyView
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_grid_rank.*
import app.util.AppUtils
import app.util.ErrorHandler
import util.formatYieldValue
import app.util.select
import app.util.suc
import app.util.toObservableIo
import app.util.unselect
import util.err

class GridRankActivity : BaseActivity() {
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    private val rankAdapter by lazy {
        GridRankAdapter()
    }

    /**
     * An empty cache counts as not loaded. A tab whose fetch failed or returned no rows is
     * therefore fetched again the next time it is selected.
     */
    private val todayRanks = mutableListOf<StrategyRank>()
    private val weekRanks = mutableListOf<StrategyRank>()
    /**
     * today decides both the period that is requested and which cache receives the result.
     */
    private fun getRanks(today: Boolean) {
        addDisposable(Single.create<List<StrategyRank>> {
            val ranks = AppUtils.dataManager
                .getStrategyRanks(if (today) "1DAY" else "7DAY")
            // With null ranks an error is emitted and shown, so the cache and the adapter stay as
            // they were.
            if (ranks != null) {
                it.suc(ranks)
            } else {
                it.err(IllegalStateException("Grid ranks unavailable"))
            }
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe({
                if (today) {
                    todayRanks.addAll(it)
                }
                else {
                    weekRanks.addAll(it)
                }
                rankAdapter.setNewData(it)
            }, { ErrorHandler.showError(it, this) })
        )
    }

    private fun onTodayTabClick(view: View) {
        // Returning early means a second tap on the active tab neither reloads nor resets the
        // list.
        if (view.isSelected) {
            return
        }
        view.select()
        gridRank7Days.unselect()
        if (todayRanks.isEmpty()) {
            getRanks(true)
        }
        else {
            rankAdapter.setNewData(todayRanks)
        }
    }

    private fun onWeekTabClick(view: View) {
        if (view.isSelected) {
            return
        }
        view.select()
        gridRankToday.unselect()
        if (weekRanks.isEmpty()) {
            getRanks(false)
        }
        else {
            rankAdapter.setNewData(weekRanks)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_rank)

        grid_rank_back.setOnClickListener { onBackClick(it) }

        recycler.adapter = rankAdapter
        recycler.layoutManager = LinearLayoutManager(this)
        rankAdapter.emptyView = EmptyView(this)

        gridRankToday.setOnClickListener { onTodayTabClick(it) }
        gridRank7Days.setOnClickListener { onWeekTabClick(it) }
        // This runs onTodayTabClick, so today's ranks load first through the normal tab path.
        gridRankToday.callOnClick()
    }


    class GridRankAdapter : BaseAdapter<StrategyRank, BaseViewHolder>(R.layout.item_grid_rank) {
        override fun convert(helper: BaseViewHolder, item: StrategyRank) {
            // adapterPosition is zero-based, so the first row shows 1.
            val index = helper.adapterPosition + 1
            val numView = helper.getView<DittoTextView>(R.id.item_grid_num)
            numView.text = index.toString()
            numView.background = GradientDrawable().apply {
                // Ranks 1 to 3 get distinct badge colours. The fourth row, with index 4, falls to
                // the gray else branch.
                val colorId = when (index) {
                    1 -> R.color.orange_FF9820
                    2 -> R.color.silver
                    3 -> R.color.bronze
                    else -> R.color.gray_41515F_dark
                }
                color = ColorStateList.valueOf(AppUtils.getColor(colorId))
                cornerRadius = AppUtils.dpToPxRawOf(3)
            }
            helper.setText(R.id.item_grid_acc, item.user)
            helper.setText(R.id.item_grid_pair, item.pair)
            helper.setText(R.id.item_grid_apr, item.yearYield.formatYieldValue(showSign = true))
            // Setting the background to null in the else branch matters because row views are
            // reused. Without it, a highlighted view bound to another user's row would keep the
            // highlight.
            helper.itemView.backgroundDrawable = if (item.cid == AppUtils.customerId) {
                AppUtils.getAppDrawable(R.drawable.bg_highlight)
            } else {
                null
            }
        }
    }

}
