/*
 * Hosts a tabbed list of station messages, one StationMsgFragment page per message type, with an
 * edit mode that reveals read-all and clear-all actions. The adapter records each page in a
 * SparseArray keyed by position as it is created or restored. Both bulk actions run their data
 * call behind a loading dialog and then refresh every recorded page. The settings label doubles as
 * the edit-mode flag: empty text means edit mode is off. The back button leaves edit mode before
 * it closes the screen.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MsgType
import com.jaltano.view.DiyTabLayout
import com.jaltano.view.DrawableTextView
import io.reactivex.Single
import app.util.setTextRes
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.isVisible
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.toObservableIo

class StationMsgActivity : BaseActivity() {

    /**
     * Built on first use by TabListProvider. Position in this list is the pager page index, and
     * each pair holds the type shown on that page and the string resource for its tab title.
     */
    private val tabs: List<Pair<MsgType, Int>> by lazy(TabListProvider)

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Pages keyed by pager position, filled by getItem and instantiateItem. A later put for the
     * same position replaces the earlier entry, so there is one fragment per tab at most.
     */
    private val fragments = SparseArray<StationMsgFragment>()

    /**
     * Marks every station message read. The loading dialog is given the subscription when it
     * starts and is dismissed on success, error or disposal, and failures are reported through
     * ErrorHandler.
     */
    private fun markAllAsRead() {
        addDisposable(
            Single.create<String> { emitter ->
                AppUtils.dataManager.readAllStationMsg()
                emitter.emitSuccessIfActive("suc")
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({
                    // Refresh is skipped only when page 0 exists and reports no data. If page 0
                    // was never recorded, or it has data, every recorded page is refreshed.
                    if (fragments[0]?.hasData() != false) {
                        refreshAllFragments()
                    }
                }, { ErrorHandler.showError(it, this) })
        )
    }

    private fun refreshAllFragments() {
        // Keys are page positions. Only pages the adapter has already instantiated are
        // present, so unvisited tabs are skipped.
        var i = 0
        val size = fragments.size()
        while (i < size) {
            fragments.valueAt(i).refresh()
            i++
        }
    }

    /**
     * Same flow as markAllAsRead, but it deletes all station messages; the same page-0 check
     * decides whether the pages are refreshed.
     */
    private fun deleteAll() {
        addDisposable(
            Single.create<String> { emitter ->
                AppUtils.dataManager.deleteAllStationMsg()
                emitter.emitSuccessIfActive("suc")
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({
                    if (fragments[0]?.hasData() != false) {
                        refreshAllFragments()
                    }
                }, { ErrorHandler.showError(it, this) })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bigone.api.R.layout.activity_station_msg)

        findViewById<ImageView>(bigone.api.R.id.back).setOnClickListener { finish() }

        // In edit mode the label shows the done text. The first tap fills that text and shows the
        // action bar with its shadow. The next tap clears the text, restores the settings icon and
        // hides both again.
        val editTV = findViewById<TextView>(bigone.api.R.id.msgSetting)
        editTV.setOnClickListener {

            if (editTV.text.isNullOrEmpty()) {
                editTV.setTextRes(bigone.api.R.string.wl_done)
                editTV.setRightDrawable(null)
                findViewById<LinearLayout>(bigone.api.R.id.msgActionLayout).setVisible()
                findViewById<View>(bigone.api.R.id.msgActionShadow).setVisible()
            } else {
                editTV.text = ""
                editTV.setRightDrawable(AppUtils.getAppDrawable(bigone.api.R.drawable.ic_msg_settings))
                findViewById<LinearLayout>(bigone.api.R.id.msgActionLayout).setGone()
                findViewById<View>(bigone.api.R.id.msgActionShadow).setGone()
            }
        }

        val pager = findViewById<ViewPager>(bigone.api.R.id.msgViewPager)

        findViewById<DiyTabLayout>(bigone.api.R.id.msgTab).setupWithViewPager(pager)

        // With this behavior only the visible page is resumed; the other pages stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size

            override fun getPageTitle(position: Int) = getString(tabs[position].second)

            // Each new page is stored under its position so the bulk actions can refresh it.
            override fun getItem(position: Int) = StationMsgFragment.newInstance(tabs[position].first)
                .apply { fragments.put(position, this) }

            // Restored fragments skip getItem, so they are registered here as well.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also {
                    fragments.put(position, it as StationMsgFragment)
                }
        }

        findViewById<DrawableTextView>(bigone.api.R.id.msgReadAll).setOnClickListener { markAllAsRead() }
        findViewById<DrawableTextView>(bigone.api.R.id.msgClearAll).setOnClickListener { deleteAll() }

        // Back closes the action bar by replaying a tap on the settings label, which then takes
        // the else branch because the label shows the done text. Back finishes the activity only
        // when the bar is hidden.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val actionLayout = findViewById<LinearLayout>(bigone.api.R.id.msgActionLayout)
                if (actionLayout.isVisible) findViewById<TextView>(bigone.api.R.id.msgSetting).callOnClick() else finish()
            }
        })
    }
}

/**
 * Supplies the tab list to the lazy delegate in StationMsgActivity. The order here sets the page
 * order, so ALL is always page 0, the page checked after a bulk action.
 */
private object TabListProvider : () -> List<Pair<MsgType, Int>> {

    override fun invoke() =
        listOf(
            MsgType.ALL to bigone.api.R.string.str_total,
            MsgType.SYSTEM to bigone.api.R.string.msg_system,
            MsgType.TRADE to bigone.api.R.string.msg_trade,
            MsgType.COFFER to bigone.api.R.string.coffer_finance,
            MsgType.ACTIVITY to bigone.api.R.string.msg_activity,
            MsgType.INFO to bigone.api.R.string.msg_info,

            )
}
