/*
 * Shows a ranked list of concept assets for one of four rank types chosen by the "rankType" intent
 * extra, with a selectable time period. onCreate reads and clamps the rank type, initViews sets up
 * the headers, title and period label for that type, and loadRanks then fetches the ranking for
 * the current rankTypeKeys and periodKeys entries and fills the adapter. periodIndex is shared
 * state: the bottom-sheet picker changes it and triggers a reload, and loadRanks reads it both to
 * build the request and to set the label. periodLabels and periodKeys must stay index-aligned,
 * which is why type 2 reverses both together.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager

import bigone.api.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ConceptAsset
import com.jaltano.view.DiyFontTextView

import app.res.ApiClient
import app.dialog2.DescriptionDialog as DisclaimerDialog
import app.util.setTextRes
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_concept_rank.*
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.gone
import app.util.inflateFromView
import util.setImageWithOptions
import app.util.setRightDrawable
import util.setTextWithStyle
import app.util.toObservableIo
import app.util.visible

/**
 * 概念排行榜
 */
class ConceptRankActivity : BaseActivity(), View.OnClickListener {

    /**
     * Order matters: index 0 gets the coin header text and index 2 gets the type-specific header
     * in initViews.
     */
    private val sortTitleViews by lazy {
        listOf<TextView>(
            coin,
            rate,
            volume
        )
    }
    /**
     * The adapter is first accessed in initViews, after rankType has been read and clamped, so it
     * is built with the final rank type.
     */
    private val conceptAdapter by lazy {
        ConceptListAdapter(rankType)
    }
    /**
     * These display labels line up index by index with periodKeys, and the list is mutable so type
     * 2 can reverse it in place.
     */
    private val periodLabels by lazy {
        mutableListOf(
            getString(R.string.str_today),
            "24H",
            "3D",
            "7D"
        )
    }
    /**
     * Indexes both periodLabels and periodKeys; it starts at 0, and type 3 forces it to 1.
     */
    private var periodIndex = 0
    /**
     * Indexed by rankType 0 to 3; for example, rankType 2 sends "TOTAL_VOLUME".
     */
    private val rankTypeKeys by lazy {
        listOf(
            "PRICE_CHANGE_PERCENTAGE_UP",
            "PRICE_CHANGE_PERCENTAGE_DOWN",
            "TOTAL_VOLUME",
            "TURNOVER_RATE"
        )
    }
    private val periodKeys by lazy {
        mutableListOf(
            "TODAY",
            "24H",
            "3D",
            "7D"
        )
    }
    /**
     * Stays within 0..3 after the clamp in onCreate, because it indexes rankTypeKeys.
     */
    private var rankType = 0
    /**
     * Outside touches don't close it, and any other dismissal disposes the running request through
     * the listener set in loadRanks.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this).apply { setCanceledOnTouchOutside(false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concept_rank)
        rankType = intent.getIntExtra("rankType", 0)
        // Out-of-range values such as 7 or -1 fall back to 0, so rankTypeKeys[rankType] cannot go
        // out of bounds.
        if (rankType < 0 || rankType >= 4) rankType = 0
        // initViews must run before the first load, because type 2 reverses the period lists and
        // type 3 sets periodIndex, and loadRanks reads both.
        initViews()
        loadRanksOnStart()
    }

    private fun loadRanksOnStart() {
        loadRanks()
    }

    private fun initViews() {
        rank_back.setImageWithOptions(R.drawable.ic_back_arrow_left_white)
        rank_back.setOnClickListener(this)
        rank_time.setOnClickListener(this)
        for (tv in sortTitleViews) {
            tv.setRightDrawable(null)
        }
        sortTitleViews[0].setTextRes(R.string.str_coin)
        // Type 3 pins the period to 24H (index 1) and disables the period picker; type 2 reverses
        // the lists, so the initial index 0 maps to 7D.
        when (rankType) {
            3 -> {
                periodIndex = 1
                rank_time.text = periodLabels[1]
                sortTitleViews[2].setTextRes(R.string.rank_turn_over)
                rank_time.setOnClickListener(null)
            }
            2 -> {
                // After reversing, the keys read ["7D","3D","24H","TODAY"], so periodIndex 0
                // requests 7D for the volume rank.
                periodLabels.reverse()
                periodKeys.reverse()
                sortTitleViews[2].setTextRes(R.string.rank_trade_volume)
            }
        }
        // For type 3 the label was already set to index 1 above.
        if (rankType != 3) {
            rank_time.text = periodLabels[0]
        }
        rank_title.setTextRes(
            when (rankType) {
                0 -> R.string.str_top_rank
                1 -> R.string.rank_down
                2 -> R.string.str_top_volume
                else -> R.string.rank_turn_over
            }
        )
        rank_list.layoutManager = LinearLayoutManager(this)
        rank_list.addItemDecoration(AppUtils.getDividerDecoration(this))
        rank_list.setHasFixedSize(true)
        rank_list.itemAnimator = null
        rank_list.adapter = conceptAdapter
    }

    override fun onClick(v: View?) {
        // Taps in quick succession are debounced with the class name as the key.
        if (AppUtils.isFastClick(ConceptRankActivity::class.java.simpleName)) return
        if (v == null) return
        when (v) {
            rank_back -> finish()
            rank_time -> showPeriodPicker(periodLabels)
        }
    }

    private fun loadRanks() {
        // A null response or an empty asset list is emitted as an error, so the failure branch
        // shows the empty state.
        addDisposable(Single.create<List<ConceptAsset>> { emitter ->
            val md =
                ApiClient.getInstance().getConceptRank(rankTypeKeys[rankType], periodKeys[periodIndex])
            val assets = md?.ranks?.assets
            // Once disposed, nothing is emitted.
            if (emitter.isDisposed) return@create
            if (assets.isNullOrEmpty()) {
                emitter.onError(Throwable())
            } else {
                emitter.onSuccess(assets)
            }
        }.toObservableIo().doOnSubscribe { disposable ->
            loadingDialog.show()
            // Closing the loading dialog cancels the subscription, so a result that arrives
            // afterwards never reaches the list.
            loadingDialog.setOnDismissListener { if (!disposable.isDisposed) disposable.dispose() }
        }.doFinally {
            // Runs after success, error or disposal, so the dialog never stays open.
            loadingDialog.dismiss()
        }.subscribe({
            // The label is refreshed from periodIndex on a successful load.
            rank_time.text = periodLabels[periodIndex]
            conceptAdapter.setNewData(it)
            if (it.isNotEmpty()) showDisclaimer() else showEmptyState()
        }, {
            // Session-expiry errors go to the session handler and all other errors go to the
            // generic handler; the empty state is shown either way.
            if (!SessionExpiryHandler.handleAuthError(it)) {
                ErrorHandler.handleError(it, this, null)
            }
            showEmptyState()
        }))
    }

    private fun showEmptyState() {
        rank_content.gone()
        emptyView.visible()
    }

    private fun showDisclaimer() {
        emptyView.gone()
        rank_content.visible()
        concept_disclaimer.visible()
        val disclaimer = getString(R.string.str_disclaimer)
        val disclaimerDesc = getString(R.string.concept_disclaimer)
        // The text is the disclaimer title, a colon and the description; tapping it opens both in
        // a dialog.
        concept_disclaimer.setTextWithStyle("$disclaimer: $disclaimerDesc")
        // The listener is replaced on every successful load rather than added again.
        concept_disclaimer.setOnClickListener {
            val disclaimerDialog = DisclaimerDialog(this, disclaimer, disclaimerDesc)
            disclaimerDialog.show()
        }
    }

    /**
     * The rows are rebuilt each time the sheet opens, and the current period gets a check mark.
     */
    private fun showPeriodPicker(labels: List<String>) {
        val bottomSheetDialog = BottomSheetDialog(this)
        val contentView = rank_time.inflateFromView(R.layout.dialog_sections)
        contentView.findViewById<DiyFontTextView>(R.id.section_close).apply {
            text = getString(R.string.str_period)
            setOnClickListener { bottomSheetDialog.dismiss() }
        }
        contentView.findViewById<LinearLayout>(R.id.section_layout).apply {
            for (i in labels.indices) {
                val label = labels[i]
                val itemView = TextView(this@ConceptRankActivity)
                itemView.text = label
                itemView.gravity = Gravity.CENTER_VERTICAL
                itemView.setTextColor(
                    AppUtils.resolveThemeAttr(this@ConceptRankActivity, R.attr.b1_text_white_or_black)
                )
                if (periodIndex == i)
                    itemView.setRightDrawable(
                        AppCompatResources.getDrawable(
                            this@ConceptRankActivity, R.drawable.ic_check_blue
                        )
                    )
                itemView.setOnClickListener {
                    // Tapping the already-selected row only closes the sheet, without reloading.
                    if (periodIndex != i) {
                        periodIndex = i
                        loadRanks()
                    }
                    // The label updates right away, so if the reload fails it still shows the
                    // newly chosen period.
                    rank_time.text = label
                    bottomSheetDialog.dismiss()
                }
                addView(
                    itemView,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(68))
                )
            }
        }
        bottomSheetDialog.setContentView(contentView)
        bottomSheetDialog.show()
    }
}
