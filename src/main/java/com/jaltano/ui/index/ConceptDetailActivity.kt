/*
 * Shows one concept passed in through the launching intent: its name, 24h change, description,
 * highest and lowest movers, a bar splitting rising and falling coin counts, and a sortable list
 * of its assets. onCreate reads the intent extras, then initViews fills the header and attaches
 * the adapter, and updateCoinList either hides the list or fills it through bindSorting. Clicks on
 * the three sort titles update the shared sortingWrapper and re-run bindSorting, which re-sorts
 * the asset copy and hands the result to the adapter.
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
import app.dialog2.DescriptionDialog
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.SortHelper
import util.createTintedDrawable
import app.util.formatPercent
import app.util.setGone
import util.setTextWithLimit
import app.util.toFloatOrDefault
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Concept
import com.jaltano.model.ConceptAsset
import com.jaltano.model.DataSortingWrapper
import com.jaltano.view.DiyFontTextView
import app.util.TextViewUtils

class ConceptDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * With -1 as the sort argument, the adapter's convert keeps each item's own 24h change and
     * shows it as a signed percent.
     */
    private val adapter: ConceptListAdapter = ConceptListAdapter(-1)
    /**
     * Holds only the intent entries that really are ConceptAsset. It is filled once in onCreate
     * and never reordered; sorted copies go to the adapter instead.
     */
    private val assets: MutableList<ConceptAsset> = mutableListOf()
    /**
     * Built lazily so findViewById runs after setContentView. The list order (coin, price, change)
     * is the index used by the wrapper's getType and getFiled.
     */
    private val sortTitles: List<TextView> by lazy { listOf<TextView>(findViewById(ViewIds.sort_coin), findViewById(ViewIds.sort_price), findViewById(ViewIds.sort_change)) }
    private val sortingWrapper by lazy { DataSortingWrapper() }
    /**
     * Assigned in onCreate before initViews or showDescriptionDialog read it; if the extra is
     * missing, the activity finishes before any of them runs.
     */
    private lateinit var concept: Concept

    override fun onClick(view: View?) {
        // One fast-click guard keyed on the class name covers the back icon and all sort titles.
        if (AppUtils.isFastClick(ConceptDetailActivity::class.java.simpleName) || view == null) {
            return
        }
        if (view == findViewById<ImageView>(ViewIds.back_icon)) {
            finish()
        } else if (sortTitles.contains(view)) {
            val index: Int = sortTitles.indexOf(view)
            // The wrapper works out the new sort state from the tapped column; bindSorting then
            // redraws every title icon, not just the tapped one.
            sortingWrapper.updateSort(sortingWrapper.getType(index))
            bindSorting(sortingWrapper)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concept_detail)
        // A missing extra, or one of another type, leaves concept null, so the user gets a retry
        // toast and the screen closes.
        val concept = intent.getSerializableExtra("concept") as? Concept
        if (concept == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.concept = concept
        (intent.getSerializableExtra("assets") as? List<*>)?.forEach {
            (it as? ConceptAsset)?.also { asset ->
                assets.add(asset)
            }
        }
        // initViews must attach the adapter to the RecyclerView before updateCoinList gives it
        // data.
        initViews()
        updateCoinList()
    }

    private fun bindSorting(wrapper: DataSortingWrapper) {
        sortTitles.forEachIndexed { index, textView ->
            val sortType: DataSortingWrapper.Sort = wrapper.getFiled(index)
            // Every title gets an icon from the wrapper, so the columns that are not active show
            // their own state too.
            with(SortHelper) { textView.setSortIcon(sortType) }
        }
        val sortedAssets: List<ConceptAsset> = SortHelper.sortConceptAssets(assets, wrapper)
        adapter.setNewData(sortedAssets)
    }

    private fun updateCoinList() {
        // With no assets, both the list header and the RecyclerView are gone and sorting never
        // runs.
        if (assets.isEmpty()) {
            val tvMsg = findViewById<View>(ViewIds.coins_header)
            setGone(tvMsg)
            val rvCoins = findViewById<RecyclerView>(ViewIds.coins_rv)
            setGone(rvCoins)
        } else {
            bindSorting(sortingWrapper)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        findViewById<ImageView>(ViewIds.back_icon).setOnClickListener(this)
        sortTitles.forEach {
            it.setOnClickListener(this)
        }
        // Only the first sort title is relabelled here; the price and change titles keep their
        // layout text.
        TextViewUtils.setTextResource(sortTitles[0], R.string.str_coin)
        findViewById<DiyFontTextView>(ViewIds.c_name).text = concept.name
        findViewById<DiyFontTextView>(ViewIds.c_change).text = concept.changeP24H.formatPercent(withSign = true)
        // The colour is picked from whether the parsed change is at least zero, so a zero change
        // gets the same colour as a rise.
        findViewById<DiyFontTextView>(ViewIds.c_change).setTextColor(AppUtils.getThemeColor(concept.changeP24H.toFloatOrDefault() >= 0))
        findViewById<TextView>(ViewIds.c_detail).setTextWithLimit(concept.description)
        // The description is shown with a limit; tapping it opens a dialog with the name and the
        // whole description.
        findViewById<TextView>(ViewIds.c_detail).setOnClickListener {
            showDescriptionDialog(this, it)
        }
        // Either mover may be null, and then its views keep whatever the layout gave them.
        concept.highAsset?.also { highAsset ->
            findViewById<DiyFontTextView>(ViewIds.c_high_symbol).text = highAsset.symbol
            findViewById<DiyFontTextView>(ViewIds.c_high_change).text = "(${highAsset.priceChangeP.formatPercent(withSign = true)})"
            findViewById<DiyFontTextView>(ViewIds.c_high_change).setTextColor(AppUtils.getThemeColor(highAsset.priceChangeP.toFloatOrDefault() >= 0))
        }
        concept.lowAsset?.also { lowAsset ->
            findViewById<DiyFontTextView>(ViewIds.c_low_symbol).text = lowAsset.symbol
            findViewById<DiyFontTextView>(ViewIds.c_low_change).text = "(${lowAsset.priceChangeP.formatPercent(withSign = true)})"
            findViewById<DiyFontTextView>(ViewIds.c_low_change).setTextColor(AppUtils.getThemeColor(lowAsset.priceChangeP.toFloatOrDefault() >= 0))
        }
        findViewById<DiyFontTextView>(ViewIds.c_count_up).text = concept.countUp
        findViewById<DiyFontTextView>(ViewIds.c_count_down).text = concept.countDown
        findViewById<DiyFontTextView>(ViewIds.c_count_up).background = createTintedDrawable(R.drawable.bg_up_green, AppUtils.getThemeColor(true))
        findViewById<DiyFontTextView>(ViewIds.c_count_down).background = createTintedDrawable(R.drawable.bg_down_red, AppUtils.getThemeColor(false))
        // The up/down bar is split by the share of rising coins.
        val rate: Float = (concept.countUp.toFloatOrDefault() + concept.countDown.toFloatOrDefault()).let { total -> if (total > 0f) concept.countUp.toFloatOrDefault() / total else 0.5f }
        // The weights are changed in place on the existing layout params, during onCreate.
        val upWeightSum = (findViewById<DiyFontTextView>(ViewIds.c_count_up).layoutParams as LinearLayout.LayoutParams)
        upWeightSum.weight = rate
        val downWeightSum = (findViewById<DiyFontTextView>(ViewIds.c_count_down).layoutParams as LinearLayout.LayoutParams)
        downWeightSum.weight = 1 - rate
        findViewById<RecyclerView>(ViewIds.coins_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.coins_rv).addItemDecoration(AppUtils.createDividerDecoration(this))
        findViewById<RecyclerView>(ViewIds.coins_rv).setHasFixedSize(true)
        // No item animator, so new data from a re-sort replaces the rows without change
        // animations.
        findViewById<RecyclerView>(ViewIds.coins_rv).itemAnimator = null
        findViewById<RecyclerView>(ViewIds.coins_rv).adapter = adapter
    }

    private fun showDescriptionDialog(activity: ConceptDetailActivity, it: View) {
        val name = concept.name
        val description = concept.description
        DescriptionDialog(activity, name, description).show()
    }

}
