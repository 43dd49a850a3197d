/*
 * Lists the concepts passed in the launching Intent and, on tap, opens that concept's detail with
 * the assets tagged with it. Both lists arrive as the serializable extras "concepts" and "assets".
 * ConceptAdapter draws each concept's 24h change, its top and bottom movers, and a bar split by
 * the counts of rising and falling assets.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.Concept
import com.jaltano.model.ConceptAsset
import app.util.AppUtils
import app.util.TradeNavigator
import util.createBackground
import util.formatPercentChange
import util.toFloatOrZero
import app.util.toIntOrZero

class ConceptAllActivity : BaseActivity() {

    private lateinit var con: List<Concept>

    private lateinit var allAssets: List<ConceptAsset>

    /**
     * This is one reused buffer: it is cleared and refilled on each tap, then handed to
     * TradeNavigator.
     */
    private val conceptAssets: ArrayList<ConceptAsset> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concept_all)

        try {
            // If either cast throws, the screen shows a toast, finishes and returns before any
            // view is bound.
            con = AppUtils.castTo(intent.getSerializableExtra("concepts"))
            allAssets = AppUtils.castTo(intent.getSerializableExtra("assets"))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<ImageView>(R.id.id_back).setOnClickListener(this::onBackClick)

        findViewById<RecyclerView>(R.id.id_list).apply list@{
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(AppUtils.createDivider(context))
            adapter = ConceptAdapter().apply {
                setOnItemClickListener { adapter, view, position ->
                    onConceptClick(this@list, adapter, view, position)
                }
                setNewData(con)
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onConceptClick(recyclerView: RecyclerView, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An asset joins when its inConcepts contains the concept id parsed as an int. Assets with
        // null inConcepts are skipped, and an unparsable id becomes 0 through toIntOrZero.
        conceptAssets.clear()
        for (conceptAsset in allAssets) {
            val inConcepts = conceptAsset.inConcepts ?: continue
            if (inConcepts.contains(con[position].id.toIntOrZero())) {
                conceptAssets.add(conceptAsset)
            }
        }
        TradeNavigator.openConceptDetail(recyclerView.context, con[position], conceptAssets)
    }

    private inner class ConceptAdapter : BaseAdapter<Concept, BaseViewHolder>(R.layout.view_concept_detail) {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: Concept) {
            holder.setText(R.id.c_name, item.name)
            holder.getView<TextView>(R.id.c_change).apply {
                text = item.changeP24H.formatPercentChange(isFullString = true)
                // A change of zero or more takes the up theme colour and a negative change the
                // down colour; an unparsable value reads as 0 and so shows as up.
                setTextColor(AppUtils.getThemeColor(item.changeP24H.toFloatOrZero() >= 0))
            }

            // Passing false to setGone keeps c_detail visible.
            holder.setGone(R.id.c_detail, false)

            // The top-mover views are set only when highAsset is non-null, and the same applies to
            // lowAsset below.
            item.highAsset?.let {
                holder.setText(R.id.c_up_coin, it.symbol)
                holder.getView<TextView>(R.id.c_up_coin_p).apply {
                    text = "(" + it.priceChangeP.formatPercentChange(isFullString = true) + ")"
                    setTextColor(AppUtils.getThemeColor(it.priceChangeP.toFloatOrZero() >= 0))
                }
            }

            item.lowAsset?.let {
                holder.setText(R.id.c_down_coin, it.symbol)
                holder.getView<TextView>(R.id.c_down_coin_p).apply {
                    text = "(" + it.priceChangeP.formatPercentChange(isFullString = true) + ")"
                    setTextColor(AppUtils.getThemeColor(it.priceChangeP.toFloatOrZero() >= 0))
                }
            }

            // percent is the rising share. For example, countUp "3" and countDown "1" give a total
            // of 4, so the up bar gets weight 0.75 and the down bar 0.25. When both counts are
            // zero or unparsable, each bar gets 0.5.
            val total = item.countUp.toFloatOrZero() + item.countDown.toFloatOrZero()
            val percent = if (total > 0f) item.countUp.toFloatOrZero() / total else 0.5f

            // Setting the weight needs these views' parent to be a LinearLayout, since the cast to
            // LinearLayout.LayoutParams would fail otherwise.
            holder.getView<TextView>(R.id.c_up_num).run {
                text = item.countUp
                background = createBackground(R.drawable.bg_up_green, AppUtils.getThemeColor(true))
                (layoutParams as LinearLayout.LayoutParams).weight = percent
            }

            holder.getView<TextView>(R.id.c_down_num).run {
                text = item.countDown
                background = createBackground(R.drawable.bg_down_red, AppUtils.getThemeColor(false))
                (layoutParams as LinearLayout.LayoutParams).weight = 1 - percent
            }
        }
    }
}
