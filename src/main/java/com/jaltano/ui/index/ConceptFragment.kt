/*
 * Polls a data source every 60 seconds for assets and concepts, keeps only concepts whose high
 * asset has a symbol, and renders them as ranked section tiles, section tabs and a detail panel
 * for the selected concept. Data flows from startPolling into the concepts and conceptAssets
 * lists, then through updateSections, bindSectionTabs and bindConceptDetail. bindConceptDetail
 * derives filteredAssets, which updateCoinList sorts into the adapter. Every click goes through
 * onClick, which switches between the rank layout (first tab) and the center layout (other tabs).
 * A broadcast receiver and onXnStatusChanged toggle a maintenance overlay, stopping polling while
 * it shows and restarting it afterwards.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog2.DescriptionDialog
import app.util.setTextRes
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.SortHelper
import app.util.TradeNavigator
import app.util.applyIoSchedulers
import app.util.createRoundBackground
import app.util.emitSuccessIfActive
import app.util.formatChangeRateText
import app.util.formatScaleDownString
import app.util.inflateFromView
import app.util.isVisible
import app.util.setBottomDrawableRes
import app.util.setDescriptionText
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.toDoubleOrDefault
import app.util.toFloatOrDefault
import app.util.toIntOrDefault
import app.util.toObservableIo
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Concept
import com.jaltano.model.ConceptAsset
import com.jaltano.model.DataSortingWrapper
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.RTextView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Registers itself as the click listener on tabs, sort titles, rank views and section buttons, so
 * every click is routed through onClick.
 */
class ConceptFragment : AbsFragment(), View.OnClickListener {
    /**
     * Holds only the 60-second interval timer; disposing it stops further ticks. Each tick's data
     * load is registered separately through addSubscription.
     */
    private var subscription: Disposable? = null

    /**
     * Receives the sorted filteredAssets from updateCoinList.
     */
    private val coinAdapter = ConceptListAdapter(-1)
    /**
     * The color-reversal setting last applied; onXnStatusChanged compares it with the current
     * value to decide whether to recolor the up/down views.
     */
    private var lastThemeFlag: Boolean = AppUtils.isColorReversed

    /**
     * Refilled on every poll with only the concepts whose high asset symbol is non-empty.
     */
    private val concepts = ArrayList<Concept>()
    /**
     * Refilled on every poll, ordered by cap in descending order.
     */
    private val conceptAssets = ArrayList<ConceptAsset>()
    /**
     * The subset of conceptAssets that belong to the selected concept; rebuilt in
     * bindConceptDetail and shown by updateCoinList.
     */
    private val filteredAssets = ArrayList<ConceptAsset>()

    /**
     * These lookups are filled in initViews for each new view, so they are empty before the view
     * exists.
     */
    private var sortTitles = listOf<TextView>()

    /**
     * Their order gives the index passed to openConceptRank: 0 rank_up, 1 rank_down, 2 rank_trade,
     * 3 rank_change.
     */
    private var rankViews = listOf<DittoTextView>()


    /**
     * Keeps the chosen sort across sort-title clicks and across polls, so each re-render of the
     * coin list keeps the user's ordering.
     */
    private val sortingWrapper by lazy { DataSortingWrapper() }


    /**
     * Mutable because bindSectionTabs may drop the last tab on narrow screens; onClick and the
     * section dialog only treat views still in this list as tabs.
     */
    private var tabViews = mutableListOf<DittoTextView>()


    /**
     * Shown only while the first load runs, when concepts is still empty.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(parentAct) }

    /**
     * Filled once, after the first successful poll, as the rank label followed by the concept
     * names; nothing here clears it, so later polls do not change the tab names.
     */
    private val sectionNames = ArrayList<String>()

    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    private val xnReceiver: XNModuleReceiver by lazy {
        XNModuleReceiver()
    }

    /**
     * Reused buffer, rebuilt on each section tile click before it is handed to openConceptDetail.
     */
    private val selectedConceptAssets = ArrayList<ConceptAsset>()

    /**
     * The tag of the selected tab, or "" when the tag is null. bindConceptDetail looks up a
     * concept by this name, so the rank tab matches no concept.
     */
    private var selectedTab = ""


    /**
     * Registers the status receiver before building the views. Polling does not start here; it
     * starts on a swipe refresh, restoreContent or onXnStatusChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session.registerReceiver(xnReceiver, AppUtils.createXnStatusFilter())
        initViews()
    }

    /**
     * Caches the view lists and wires every listener. It must run before any polling result
     * arrives, because the result handlers rely on tabViews and sortTitles.
     */
    private fun initViews() {
        sortTitles = listOf<TextView>(
            requireView().findViewById<TextView>(ViewIds.sort_first),
            requireView().findViewById(ViewIds.sort_second),
            requireView().findViewById(ViewIds.sort_third),
        )
        rankViews = listOf<DittoTextView>(
            requireView().findViewById<DittoTextView>(ViewIds.rank_up),
            requireView().findViewById(ViewIds.rank_down),
            requireView().findViewById(ViewIds.rank_trade),
            requireView().findViewById(ViewIds.rank_change),
        )
        tabViews = mutableListOf<DittoTextView>(
            requireView().findViewById(ViewIds.section_tab_first),
            requireView().findViewById(ViewIds.section_tab_second),
            requireView().findViewById(ViewIds.section_tab_third),
            requireView().findViewById(ViewIds.section_tab_fourth),
            requireView().findViewById(ViewIds.section_tab_fifth),
        )
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).setOnRefreshListener {
            startPolling()
        }

        // Only the first (rank) tab is visible at first; bindSectionTabs reveals the others once
        // names are known.
        tabViews.forEachIndexed { index, tab ->
            if (index == 0) {
                tab.isSelected = true
            } else {
                setGone(tab)
            }
            tab.setOnClickListener(this)
        }

        sortTitles.forEach {
            it.setOnClickListener(this)
        }
        sortTitles[0].setTextRes(R.string.str_coin)

        rankViews.forEach {
            it.setOnClickListener(this)
        }

        // Hidden until bindSectionTabs has names to show.
        setGone(requireView().findViewById<DittoTextView>(ViewIds.section_more))

        requireView().findViewById<DittoTextView>(ViewIds.section_more).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.section_all).setOnClickListener(this)
        requireView().findViewById<RTextView>(ViewIds.section_hot_tip).setOnClickListener(this)

        // 手动设置 rank icon 使用 light 版本
        if (AppUtils.isLightTheme) {
            requireView().findViewById<DittoTextView>(ViewIds.rank_up).setBottomDrawableRes(R.drawable.icon_rank_up_l)
            requireView().findViewById<DittoTextView>(ViewIds.rank_down).setBottomDrawableRes(R.drawable.icon_rank_down_l)
            requireView().findViewById<DittoTextView>(ViewIds.rank_trade).setBottomDrawableRes(R.drawable.icon_rank_trade_l)
            requireView().findViewById<DittoTextView>(ViewIds.rank_change).setBottomDrawableRes(R.drawable.icon_rank_change_l)
        }

        // Item animations are turned off, so rows replaced on each refresh are redrawn without
        // animating.
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.coins_rv).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(parentAct)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.coins_rv).addItemDecoration(
            AppUtils.createSectionDivider(
                parentAct
            )
        )
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.coins_rv).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.coins_rv).itemAnimator = null
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.coins_rv).adapter = coinAdapter
    }

    /**
     * Hides the rank layout and shows the center layout, then fills the center layout for
     * selectedTab right away instead of waiting for the next poll.
     */
    private fun showCenterLayout() {
        setGone(requireView().findViewById(ViewIds.rank_layout))
        setVisible(requireView().findViewById(ViewIds.center_layout))
        bindConceptDetail()
    }

    /**
     * Builds one 58 dp row per name, with a check mark on the selected one. Tapping a row clicks
     * the visible tab whose tag matches. If no visible tab matches, the last visible tab is
     * renamed to that section and clicked. Example: tabs show rank, A, B, C, D and the user picks
     * F, so D's text and tag become F and F becomes selected.
     */
    private fun showSectionDialog(names: List<String>) {
        val dialog = BottomSheetDialog(parentAct)
        dialog.behavior.setFitToContents(false)

        val dialogView = requireView().findViewById<DittoTextView>(ViewIds.rank_change).inflateFromView(R.layout.dialog_sections)
        dialogView.findViewById<View>(R.id.section_close).setOnClickListener { dialog.dismiss() }

        val sectionLayout = dialogView.findViewById<LinearLayout>(R.id.section_layout)
        val checkIcon = AppUtils.getDrawable(R.drawable.ic_check_blue)
        names.forEach { section ->
            val item = TextView(parentAct)
            item.text = section
            item.gravity = Gravity.CENTER_VERTICAL

            if (selectedTab == section) {
                item.setRightDrawable(checkIcon)
            }

            item.setOnClickListener {
                var handled = false
                tabViews.forEach {
                    // The tag is the section name stored by bindSectionTabs or by the fallback
                    // below.
                    if (it.isVisible() && it.tag as String? == section) {
                        handled = true
                        it.callOnClick()
                    }
                }
                if (handled.not()) {
                    // The fallback reuses the last visible tab, which keeps the number of tabs
                    // fixed.
                    tabViews.lastOrNull { it.isVisible() }?.let {
                        it.text = section
                        it.tag = section
                        it.callOnClick()
                    }
                }
                dialog.dismiss()
            }
            item.setTextColor(AppUtils.resolveThemeAttr(parentAct, R.attr.b1_text_white_or_black))
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(58))
            sectionLayout.addView(item, params)
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    private fun showRankLayout() {
        setVisible(requireView().findViewById(ViewIds.rank_layout))
        setGone(requireView().findViewById(ViewIds.center_layout))
    }

    /**
     * Calls stopPolling first, so only one timer exists at a time. The interval fires at once and
     * then every 60 seconds. Each tick fetches assets and concepts in a single Single on the IO
     * schedulers and merges the result into the fragment's lists.
     */
    private fun startPolling() {
        stopPolling()

        subscription = Observable.interval(0L, 60L, TimeUnit.SECONDS)
            .applyIoSchedulers()
            .subscribe {
                addSubscription(
                    Single.create<Pair<List<ConceptAsset>, List<Concept>>> { emitter ->
                        emitSuccessIfActive(
                            emitter,
                            AppUtils.dataManager.getConceptAssets().assets to
                                AppUtils.dataManager.getConcept().concepts
                        )
                    }.toObservableIo()
                        .doOnSubscribe {
                            // The loading dialog appears only for the first load, so later
                            // background refreshes do not block the screen.
                            if (concepts.isEmpty()) {
                                loadingDialog.show()
                            }
                        }
                        .doFinally {
                            // Runs on both success and failure, so the dialog and the
                            // pull-to-refresh spinner always end.
                            loadingDialog.dismiss()
                            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).apply {
                                if (isRefreshing()) setRefreshing(false)
                            }
                        }
                        .subscribe({ (assets, conceptList) ->
                            conceptAssets.clear()
                            // Caps that do not parse as numbers become null, and compareValues
                            // orders null first, so with the arguments reversed they end up last.
                            // Example: caps "5", "x", "12" give 12, 5, x.
                            conceptAssets.addAll(assets.sortedWith { t1, t2 ->
                                compareValues(
                                    t2.cap.toDoubleOrNull(),
                                    t1.cap.toDoubleOrNull()
                                )
                            })
                            concepts.clear()
                            conceptList.forEach {
                                // A concept is kept only when its high asset has a non-null,
                                // non-empty symbol.
                                if (!it.highAsset?.symbol.isNullOrEmpty()) {
                                    concepts.add(it)
                                }
                            }
                            // Tiles are rebuilt on every poll, but the tabs are built only on the
                            // first one.
                            updateSections(concepts)
                            // Example: concepts A and B give sectionNames ["rank label", A, B].
                            if (sectionNames.isEmpty()) {
                                sectionNames.addAll(concepts.map { it.name })
                                val rank = getString(R.string.str_rank)
                                sectionNames.add(0, rank)

                                bindSectionTabs(sectionNames)
                            }

                            // Refreshes the center panel for the selected concept on every poll;
                            // it does nothing while the rank tab is selected.
                            bindConceptDetail()
                        }, { throwable ->
                            if (!SessionExpiryHandler.handleAuthError(throwable)) {
                                ErrorHandler.handleError(
                                    throwable, parentAct, null
                                )
                            }
                        })
                )
            }
    }

    private fun stopPolling() {
        subscription?.dispose()
        subscription = null
    }

    @SuppressLint("SetTextI18n")
    private fun bindConceptDetail() {
        val concept = concepts.firstOrNull { it.name == selectedTab } ?: return
        requireView().findViewById<DiyFontTextView>(ViewIds.c_name)?.text = concept.name
        requireView().findViewById<DiyFontTextView>(ViewIds.c_change)?.let {
            it.text = concept.changeP24H.formatChangeRateText(withSign = true)
            // A change of zero or more uses the "up" theme color.
            it.setTextColor(AppUtils.getThemeColor(concept.changeP24H.toFloatOrDefault() >= 0f))
        }

        requireView().findViewById<TextView>(ViewIds.c_detail)?.let {
            it.setDescriptionText(concept.description)
        }.apply {
            requireView().findViewById<TextView>(ViewIds.c_detail).setOnClickListener {
                DescriptionDialog(
                    parentAct,
                    concept.name,
                    concept.description
                )
                    .show()
            }
        }

        val disclaimer = getString(R.string.str_disclaimer)
        val disclaimerContent = getString(R.string.concept_disclaimer)
        // The disclaimer is set again on every call; tapping it opens the full text.
        requireView().findViewById<TextView>(ViewIds.concept_disclaimer).setDescriptionText("$disclaimer: $disclaimerContent")
        requireView().findViewById<TextView>(ViewIds.concept_disclaimer).setOnClickListener {
            DescriptionDialog(
                parentAct, disclaimer, disclaimerContent
            ).show()
        }
        concept.highAsset?.let {
            requireView().findViewById<DiyFontTextView>(ViewIds.c_high_symbol)?.text = it.symbol
            requireView().findViewById<DiyFontTextView>(ViewIds.c_high_change).let { percent ->
                percent.text = "(${it.priceChangeP.formatChangeRateText(withSign = true)})"
                percent.setTextColor(AppUtils.getThemeColor(it.priceChangeP.toFloatOrDefault() >= 0f))
            }
        }
        concept.lowAsset?.let {
            requireView().findViewById<DiyFontTextView>(ViewIds.c_low_symbol)?.text = it.symbol
            requireView().findViewById<DiyFontTextView>(ViewIds.c_low_change)?.let { percent ->
                percent.text = "(${it.priceChangeP.formatChangeRateText(withSign = true)})"
                percent.setTextColor(AppUtils.getThemeColor(it.priceChangeP.toFloatOrDefault() >= 0f))
            }
        }

        requireView().findViewById<DiyFontTextView>(ViewIds.c_count_up).text = concept.countUp
        requireView().findViewById<DiyFontTextView>(ViewIds.c_count_down).text = concept.countDown
        requireView().findViewById<DiyFontTextView>(ViewIds.c_count_up).setBackground(
            createRoundBackground(
                R.drawable.bg_up_green,
                AppUtils.getThemeColor(true)
            )
        )
        requireView().findViewById<DiyFontTextView>(ViewIds.c_count_down).setBackground(
            createRoundBackground(
                R.drawable.bg_down_red,
                AppUtils.getThemeColor(false)
            )
        )
        // The up and down counts become the weights of the two bar halves. Example: up 30 and down
        // 10 give 0.75 and 0.25. When the total is zero, each half gets 0.5.
        val up = concept.countUp.toFloatOrDefault()
        val down = concept.countDown.toFloatOrDefault()
        val percent = if (up + down > 0f) up / (up + down) else 0.5f
        (requireView().findViewById<DiyFontTextView>(ViewIds.c_count_up).layoutParams as LinearLayout.LayoutParams).weight =
            percent
        (requireView().findViewById<DiyFontTextView>(ViewIds.c_count_down).layoutParams as LinearLayout.LayoutParams).weight =
            1 - percent

        filteredAssets.clear()
        // An asset belongs to the concept when its inConcepts list contains the concept id parsed
        // as an Int.
        conceptAssets.forEach { asset ->
            if (asset.inConcepts?.contains(concept.id.toIntOrDefault()) == true) {
                filteredAssets.add(asset)
            }
        }
        // When no assets match, the header and list are hidden instead of showing an empty list.
        if (filteredAssets.isEmpty()) {
            setGone(requireView().findViewById(ViewIds.coins_header))
            setGone(requireView().findViewById(ViewIds.coins_rv))
        } else {
            setVisible(requireView().findViewById(ViewIds.coins_header))
            setVisible(requireView().findViewById(ViewIds.coins_rv))
            updateCoinList(sortingWrapper)
        }
    }

    /**
     * Shows up to five tabs, one per leading name, and hides the rest; further names are reachable
     * only through section_more. Example: 8 names fill the five tabs with the first five, and the
     * other three appear only in the dialog. It then clicks the first tab, which shows the rank
     * layout.
     */
    private fun bindSectionTabs(names: List<String>) {
        setVisible(requireView().findViewById(ViewIds.section_more))
        tabViews.forEachIndexed { i, tab ->
            names.getOrNull(i)?.let {
                setVisible(tab)
                tab.text = it
                tab.tag = it
            } ?: run {
                setGone(tab)
            }
        }

        tabViews.first().callOnClick()

        // 窄屏时隐藏最后一个标签
        requireView().findViewById<View>(ViewIds.section_tab_space).post {
            // The check is posted so it runs after layout, when the spacer's width is measured. A
            // width under 5 px means the tabs fill the row. Removing the tab from tabViews also
            // stops onClick and the dialog from using it.
            if (requireView().findViewById<View>(ViewIds.section_tab_space).width < 5) {
                setGone(tabViews.last())
                tabViews.removeLast()
            }
        }

    }

    /**
     * Sets each sort title's icon from the wrapper's state for that column index, then passes a
     * sorted list of filteredAssets to the adapter.
     */
    private fun updateCoinList(wrapper: DataSortingWrapper) {
        sortTitles.forEachIndexed { i, v ->
            with(SortHelper) { v.setSortIcon(wrapper.getFiled(i)) }
        }
        val data = SortHelper.sortConceptAssets(filteredAssets, wrapper)
        coinAdapter.setNewData(data)
    }

    @SuppressLint("SetTextI18n")
    private fun fillSection(container: LinearLayout, list: List<Concept>) {
        container.removeAllViews()
        list.forEachIndexed { i, concept ->
            val params = if (i == 0) {
                LinearLayout.LayoutParams(
                    if (list.size == 3) container.width * 2 / 5 else container.width * 3 / 10,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            } else {
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    marginStart = AppUtils.dpToPxInt(3)
                }
            }

            val v = container.inflateFromView(R.layout.item_section)
            // Tile color follows the sign of the preferred change value: grey when exactly zero,
            // otherwise up or down as chosen by upOrDownColor.
            v.background = AppUtils.createRoundedDrawable(
                concept.getChangeForTab().toFloatOrDefault().changeColor(),
                4
            )
            v.findViewById<DiyFontTextView>(ViewIds.section_name).apply {
                text = concept.name
            }

            v.findViewById<DiyFontTextView>(ViewIds.section_change).apply {
                text = concept.getChangeForTab().formatChangeRateText(withSign = true)
            }

            concept.highAsset?.let {
                v.findViewById<TextView>(ViewIds.section_lead).apply {
                    text =
                        "${it.symbol} ${it.priceChangeP.formatChangeRateText(withSign = true)}\n$${formatScaleDownString(it.price, 8)}"
                }
            }

            v.setOnClickListener {
                onSectionClick(container, concept)
            }
            container.addView(v, params)
        }
    }

    /**
     * Takes at most 7 concepts by curCap in descending order. The top row shows the first 3 when
     * there are at least 3. The bottom row shows ranks 4 to 7 only when all 7 exist. Example: with
     * 5 concepts the top row is refilled and the bottom row keeps whatever it showed before.
     */
    private fun updateSections(concepts: List<Concept>) {
        val sorted = concepts.sortedWith { o1, o2 ->
            compareValues(
                o2.curCap.toDoubleOrDefault(),
                o1.curCap.toDoubleOrDefault()
            )
        }.take(7)

        if (sorted.size >= 3) {
            fillSection(requireView().findViewById(ViewIds.section_top), sorted.take(3))
        }

        if (sorted.size >= 7) {
            fillSection(requireView().findViewById(ViewIds.section_btm), sorted.takeLast(4))
        }
    }

    /**
     * Chooses which change field the tiles show from the user's change-base preference; the detail
     * header always uses changeP24H.
     */
    fun Concept.getChangeForTab() = when (PreferenceActivity.getChangeBase()) {
        1 -> changePBJ
        2 -> changeUTC
        else -> changeP24H
    }


    /**
     * Collects the assets whose inConcepts contains the clicked concept's id, using the same rule
     * as bindConceptDetail, and opens the detail screen with them.
     */
    private fun onSectionClick(v: View, data: Concept) {
        selectedConceptAssets.clear()
        conceptAssets.forEach { asset ->
            if (asset.inConcepts?.contains(data.id.toIntOrDefault()) == true) {
                selectedConceptAssets.add(asset)
            }
        }
        TradeNavigator.openConceptDetail(v.context, data, selectedConceptAssets)
    }


    private val baseActivity: android.app.Activity
        get() = parentAct

    private fun android.app.Activity.isActivityActive() = !isFinishing && !isDestroyed

    /**
     * Requires a view because the methods guarded by this check call requireView.
     */
    private fun isFragmentActive() = isAdded && !isRemoving && view != null

    /**
     * Does nothing once the activity is finishing or destroyed, or once the fragment is detached
     * or has no view, so late broadcasts are ignored. Otherwise it shows the overlay and stops
     * polling.
     */
    fun showMaintenance() {
        if (this.baseActivity.isActivityActive() && this.isFragmentActive()) {
            setVisible(requireView().findViewById<View>(ViewIds.maintainContainer))
            stopPolling()
            requireView().findViewById<DittoTextView>(ViewIds.maintain_button)
                .setOnClickListener { v ->
                    TradeNavigator.openUpgrade(parentAct)
                }
        }
    }

    /**
     * Under the same guard as showMaintenance, it restarts polling and hides the overlay.
     */
    fun restoreContent() {
        if (this.baseActivity.isActivityActive() && this.isFragmentActive()) {
            startPolling()
            setGone(requireView().findViewById<View>(ViewIds.maintainContainer))
        }
    }

    /**
     * Lets the host stop the timer without tearing down the view.
     */
    fun pausePolling() {
        stopPolling()
    }

    /**
     * When the module is disabled, it shows maintenance. Otherwise it restores content and, if the
     * color-reversal setting changed, rebuilds the tiles and recolors the up/down views. The final
     * startPolling replaces the timer started in restoreContent, so one timer remains and it fires
     * once more right away.
     */
    fun onXnStatusChanged() {
        if (!AppUtils.isXnModuleEnabled) {
            showMaintenance()
        } else {
            restoreContent()
            if (lastThemeFlag != AppUtils.isColorReversed) {
                lastThemeFlag = AppUtils.isColorReversed

                updateSections(concepts)

                requireView().findViewById<DiyFontTextView>(ViewIds.c_change)?.setTextColor(
                    AppUtils.getThemeColor(true)
                )
                requireView().findViewById<DiyFontTextView>(ViewIds.c_high_symbol)?.setTextColor(
                    AppUtils.getThemeColor(true)
                )
                requireView().findViewById<DiyFontTextView>(ViewIds.c_low_symbol)?.setTextColor(
                    AppUtils.getThemeColor(false)
                )

                requireView().findViewById<DiyFontTextView>(ViewIds.c_count_up).setBackground(
                    createRoundBackground(
                        R.drawable.bg_up_green,
                        AppUtils.getThemeColor(true)
                    )
                )
                requireView().findViewById<DiyFontTextView>(ViewIds.c_count_down).setBackground(
                    createRoundBackground(
                        R.drawable.bg_down_red,
                        AppUtils.getThemeColor(false)
                    )
                )
            }
            startPolling()
        }

    }

    override fun onClick(v: View?) {
        // Clicks that come too fast, tracked by this class's name, are dropped.
        if (AppUtils.isFastClick(javaClass.simpleName)) return
        if (v == null) return
        when (v) {
            in tabViews -> {
                // Exactly one tab stays selected. Its tag becomes selectedTab, and its index picks
                // the layout: index 0 shows the rank layout, any other index shows the center
                // layout.
                tabViews.forEachIndexed { index, tab ->
                    tab.isSelected = v == tab
                    if (tab.isSelected) {
                        selectedTab = tab.tag as String? ?: ""
                        if (index == 0) {
                            showRankLayout()
                        } else {
                            showCenterLayout()
                        }
                    }
                }
            }

            in sortTitles -> {
                // Updates the wrapper with the sort type for the clicked column's index, then
                // re-sorts and re-renders the coin list.
                sortingWrapper.updateSort(sortingWrapper.getType(sortTitles.indexOf(v)))
                updateCoinList(sortingWrapper)
            }

            // The remaining branches compare the clicked view with views found by id.
            requireView().findViewById<TextView>(ViewIds.section_all) -> {
                if (concepts.isNotEmpty()) {
                    // Opens the full list with concepts ordered by 24-hour change, highest first,
                    // along with every asset.
                    TradeNavigator.openConceptAll(
                        parentAct,
                        concepts.sortedWith { o1, o2 ->
                            compareValues(
                                o2.changeP24H.toDoubleOrDefault(), o1.changeP24H.toDoubleOrDefault()
                            )
                        },
                        conceptAssets
                    )
                }
            }

            requireView().findViewById<RTextView>(ViewIds.section_hot_tip) -> {
                DialogUtils.showInfoDialog(
                    parentAct,
                    getString(R.string.concept_hot_tip),
                    getString(R.string.concept_hot_tip_desc),
                    null
                )
            }

            requireView().findViewById<DittoTextView>(ViewIds.section_more) -> {
                showSectionDialog(sectionNames)
            }

            in rankViews -> {
                // The rank view's position in rankViews selects which ranking to open.
                TradeNavigator.openConceptRank(parentAct, rankViews.indexOf(v))
            }
        }
    }

    /**
     * Zero maps to grey; any other value maps to the up or down color by its sign.
     */
    private fun Float.changeColor(): Int {
        return AppUtils.getColor(if (this != 0f) upOrDownColor(this > 0f) else R.color.grey_B5B9C3)
    }

    /**
     * The color-reversal setting flips the mapping. Example: a rise is green normally and red when
     * colors are reversed.
     */
    private fun upOrDownColor(isUp: Boolean) =
        if (isUp xor AppUtils.isColorReversed) {
            R.color.green_06A12D
        } else {
            R.color.red_D14C3B
        }


    override fun onDestroy() {
        // Matches the registration in onViewCreated.
        session.unregisterReceiver(xnReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops the timer when the view goes away, because each tick touches views through
        // requireView.
        stopPolling()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_concept
    }

    /**
     * Maps the two status actions to showMaintenance and restoreContent; any other action is
     * ignored.
     */
    inner class XNModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_xn_status" -> showMaintenance()
                "action_xn_status_off" -> restoreContent()
            }
        }
    }
}
